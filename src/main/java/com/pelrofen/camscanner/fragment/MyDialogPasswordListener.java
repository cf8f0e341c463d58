/*
 * Checks the text typed into the captured input with PasswordUtil.verifyPassword and reports the
 * result to DialogHelper as whether the dialog may close.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.PasswordUtil;

class MyDialogPasswordListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final Activity activity;
    private final EditText input;

    MyDialogPasswordListener(MainMenuFragment.MyDialogFragment owner, Activity activity,
                             EditText input) {
        this.owner = owner;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the field at click time, so the latest typed text is checked, and passes the
        // application context rather than the activity.
        boolean verifyed = PasswordUtil.verifyPassword(activity.getApplicationContext(),
                input.getText().toString());
        // A wrong password keeps the dialog open.
        if (verifyed) {
            // Closability is set on every click in both branches, so a success after an earlier
            // failure makes the dialog closable again.
            DialogHelper.setDialogClosable(dialog, true);
        } else {
            DialogHelper.setDialogClosable(dialog, false);
        }
    }
}
