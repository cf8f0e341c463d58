/*
 * Turns a click on share-target index which into an explicit intent. The ResolveInfo at that index
 * supplies the package and activity names, the shared intent is retargeted to them, and the
 * callback gets the index and the intent. Any failure, such as an index past the end of the list,
 * is logged under tag "Util" and the callback is skipped.
 */
package com.pelrofen.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

class ShareAppClickListener implements DialogInterface.OnClickListener {
    private final List resolveInfos;
    private final Intent intent;
    private final ShareResultCallback resultCallback;

    ShareAppClickListener(List items, Intent intent, ShareResultCallback shareResultListener) {
        resolveInfos = items;
        this.intent = intent;
        resultCallback = shareResultListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(which);
            ActivityInfo activityInfo = ((ResolveInfo) resolveInfo).activityInfo;
            intent.setClassName(activityInfo.packageName, activityInfo.name);
            resultCallback.onResult(which, intent);
        } catch (Exception e) {
            Logger.logError("Util", e);
        }
    }
}
