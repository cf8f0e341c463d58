/*
 * On click, calls DialogHelper.showPermissionDialog with the captured activity and the fixed code
 * 105, the same call MyDialogPermissionListener makes. The dialog and the clicked index are
 * ignored.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class MyDialogSettingsListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final Activity activity;

    MyDialogSettingsListener(MainMenuFragment.MyDialogFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.showPermissionDialog(activity, 105);
    }
}
