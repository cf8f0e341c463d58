/*
 * Dialog button handler that finishes the PayMainActivity passed to its constructor, the same as
 * CloseClickListener.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {

    final PayMainActivity activity;

    FinishActivityClickListener(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
