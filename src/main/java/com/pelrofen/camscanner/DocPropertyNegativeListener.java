package com.pelrofen.camscanner;

import android.content.DialogInterface;

class DocPropertyNegativeListener implements DialogInterface.OnClickListener {
    final DocPropertyActivity.MyDialogFragment dialog;

    DocPropertyNegativeListener(DocPropertyActivity.MyDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog_inter, int which) {
        ((DocPropertyActivity) dialog.getActivity()).pendingId = -1;
    }
}
