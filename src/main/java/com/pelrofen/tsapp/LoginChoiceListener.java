/*
 * Handles a two-item dialog choice: item 0 opens password recovery with true and item 1 with
 * false, and each closes the dialog; any other value does nothing.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;

class LoginChoiceListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginChoiceListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.openFindPassword(true);
            dialog.dismiss();
        } else if (which == 1) {
            activity.openFindPassword(false);
            dialog.dismiss();
        }
    }
}
