/*
 * Dialog button handler that finishes the PayMainActivity it was built with, whichever button or
 * dialog fired it.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {

    final PayMainActivity activity;

    CloseClickListener(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
