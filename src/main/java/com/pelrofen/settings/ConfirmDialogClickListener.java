/*
 * Dialog button handler that starts a backup with the stored context, whatever button was pressed.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    ConfirmDialogClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingUtil.startBackup(context);
    }
}
