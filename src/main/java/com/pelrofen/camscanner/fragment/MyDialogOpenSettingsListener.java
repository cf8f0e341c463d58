/*
 * On click, calls SettingsUtil.launch with the activity captured at construction. Neither the
 * dialog nor the clicked index is used, so every button given this listener behaves the same.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.SettingsUtil;

class MyDialogOpenSettingsListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final Activity activity;

    MyDialogOpenSettingsListener(MainMenuFragment.MyDialogFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsUtil.launch(activity);
    }
}
