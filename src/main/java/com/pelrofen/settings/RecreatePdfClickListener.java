/*
 * Dialog button handler that logs the recreate PDF action as event 2013, both to the tracker and
 * to ActionLogger, then calls SettingUtil.updatePdf, whatever button was pressed.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;

class RecreatePdfClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    RecreatePdfClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TrackerUtil.sendEvent2(context, "SettingActivity Phone",
                "preference click action",
                "Setting Recreate PDF",
                2013L);
        ActionLogger.log(2013);
        SettingUtil.updatePdf(context);
    }
}
