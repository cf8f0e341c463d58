/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does when a button
 * is pressed.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final PayMainActivity activity;

    NoOpClickListener(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
