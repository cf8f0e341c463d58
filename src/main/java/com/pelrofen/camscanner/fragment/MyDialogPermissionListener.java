/*
 * On click, asks DialogHelper.showPermissionDialog to show a dialog for the activity captured at
 * construction, passing the fixed code 105. The clicked index and the dialog are not used.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class MyDialogPermissionListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final Activity activity;

    MyDialogPermissionListener(MainMenuFragment.MyDialogFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.showPermissionDialog(activity, 105);
    }
}
