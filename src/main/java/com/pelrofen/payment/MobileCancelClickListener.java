package com.pelrofen.payment;

import android.content.DialogInterface;

class MobileCancelClickListener implements DialogInterface.OnClickListener {

    final PayOnMobileFragment$MyDialogFragment dialogFragment;

    MobileCancelClickListener(PayOnMobileFragment$MyDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // try later: the dialog closes
    }
}
