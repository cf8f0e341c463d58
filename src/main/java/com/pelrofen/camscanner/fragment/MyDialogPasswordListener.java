package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.pelrofen.camscanner.util.DialogUtil;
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
        // Verifies the input field's text at click time, using the application context.
        boolean verifyed = PasswordUtil.verifyPassword(activity.getApplicationContext(),
                input.getText().toString());
        // Both outcomes dismiss the dialog. The boolean tells DialogUtil whether verification
        // succeeded.
        if (verifyed) {
            DialogUtil.dismissDialog(dialog, true);
        } else {
            DialogUtil.dismissDialog(dialog, false);
        }
    }
}
