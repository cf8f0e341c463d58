/*
 * Dialog button handler that, like QueryClickListener, opens the feedback email chooser from
 * PayMainActivity with an empty message.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;

class QueryRetryClickListener implements DialogInterface.OnClickListener {

    final PayMainActivity activity;

    QueryRetryClickListener(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PaymentUtils.sendFeedbackEmail("", activity);
    }
}
