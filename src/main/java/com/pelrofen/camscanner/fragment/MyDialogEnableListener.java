/*
 * On click, records the enabled state through DialogHelper.setDialogEnabled for the captured
 * activity, then calls the fragment's onEnableConfirmed. The clicked index and the dialog are not
 * used.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class MyDialogEnableListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final Activity activity;
    private final MainMenuFragment fragment;

    MyDialogEnableListener(MainMenuFragment.MyDialogFragment owner, Activity activity,
                           MainMenuFragment fragment) {
        this.owner = owner;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs before the fragment callback, so anything the callback reads through DialogHelper
        // already reflects true.
        DialogHelper.setDialogEnabled(activity, true);
        fragment.onEnableConfirmed();
    }
}
