/*
 * Handles a choice in the mode dialog by updating the selectedIndex held on the dialog's activity.
 */
package com.pelrofen.camscanner.settings;

import android.content.DialogInterface;

class ModeSelectClickListener implements android.content.DialogInterface.OnClickListener {
    final ModeDialog modeDialog;

    ModeSelectClickListener(ModeDialog modedialog) {
        modeDialog = modedialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index and the list change only when a different item is picked. The dialog is still
        // dismissed and notifyModeChanged is called every time, even when the current mode is
        // picked again.
        if (modeDialog.activity.selectedIndex != which) {
            modeDialog.activity.selectedIndex = which;
            if (null != modeDialog.activity.modeList) {
                modeDialog.activity.refreshList();
            }
        }
        dialog.dismiss();

        modeDialog.activity.notifyModeChanged();
    }
}
