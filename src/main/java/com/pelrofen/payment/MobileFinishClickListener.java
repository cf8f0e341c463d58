package com.pelrofen.payment;

import android.content.DialogInterface;

class MobileFinishClickListener implements DialogInterface.OnClickListener {

    final PayOnMobileFragment$MyDialogFragment dialogFragment;

    MobileFinishClickListener(PayOnMobileFragment$MyDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogFragment.getActivity().finish();
    }
}
