/*
 * Dialog button listener. When Logger.isReady(false) is true it dismisses the static Logger.dialog
 * and prints any failure; otherwise it sets result code 1 and finishes the given activity.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ProgressDismissListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (Logger.isReady(false)) {
            try {
                Logger.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.setResult(1);
            activity.finish();
        }
    }
}
