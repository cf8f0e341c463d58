/*
 * Dialog button handler that opens the screen described by the stored push notification, using the
 * intent from MainMenuActivity.buildPushIntent.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

import com.pelrofen.gcm.GcmContentJson;
import com.pelrofen.settings.Logger;

class MainMenuPushClickListener implements DialogInterface.OnClickListener {
    final MainMenuActivity activity;
    private final GcmContentJson notification;

    MainMenuPushClickListener(MainMenuActivity activity, GcmContentJson notification) {
        super();
        this.activity = activity;
        this.notification = notification;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Any exception from building or starting the intent is logged, and the click then does
        // nothing more.
        try {
            this.activity.startActivity(MainMenuActivity.buildPushIntent(this.activity, this.notification));
        }
        catch(Exception ex) {
            Logger.error("MainMenuActivity", ex);
        }
    }
}
