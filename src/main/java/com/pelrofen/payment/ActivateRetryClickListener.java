/*
 * Dialog button handler that sends the user back to ActivateFragment dialog 1, whichever dialog or
 * button fired it.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;

class ActivateRetryClickListener implements DialogInterface.OnClickListener {

    final ActivateFragment$MyDialogFragment dialogFragment;
    private final ActivateFragment activateFragment;

    ActivateRetryClickListener(ActivateFragment$MyDialogFragment dialogFragment, ActivateFragment activateFragment) {
        this.dialogFragment = dialogFragment;
        this.activateFragment = activateFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activateFragment.showDialog(1);
    }
}
