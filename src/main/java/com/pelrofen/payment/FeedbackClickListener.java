/*
 * Dialog button handler that opens the feedback email chooser through
 * PaymentUtils.sendFeedbackEmail. It passes the code last stored in ActivateFragment.reportMessage
 * and uses the dialog's host activity as the context.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;

class FeedbackClickListener implements DialogInterface.OnClickListener {

    final ActivateFragment$MyDialogFragment dialogFragment;
    private final ActivateFragment activateFragment;

    FeedbackClickListener(ActivateFragment$MyDialogFragment dialogFragment, ActivateFragment activateFragment) {
        this.dialogFragment = dialogFragment;
        this.activateFragment = activateFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PaymentUtils.sendFeedbackEmail(activateFragment.reportMessage, dialogFragment.getActivity());
    }
}
