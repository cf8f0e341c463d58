/*
 * Dialog button handler that opens the feedback email chooser from PayMainActivity with an empty
 * message.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;

class QueryClickListener implements DialogInterface.OnClickListener {

    final PayMainActivity activity;

    QueryClickListener(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PaymentUtils.sendFeedbackEmail("", activity);
    }
}
