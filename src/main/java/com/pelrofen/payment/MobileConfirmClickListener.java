package com.pelrofen.payment;

import android.content.DialogInterface;

class MobileConfirmClickListener implements DialogInterface.OnClickListener {

    final PayOnMobileFragment$MyDialogFragment dialogFragment;

    MobileConfirmClickListener(PayOnMobileFragment$MyDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PaymentUtils.sendFeedbackEmail("", dialogFragment.getActivity());
    }
}
