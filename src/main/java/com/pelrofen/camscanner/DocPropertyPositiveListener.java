package com.pelrofen.camscanner;

import android.content.DialogInterface;

class DocPropertyPositiveListener implements DialogInterface.OnClickListener {
    final DocPropertyActivity.MyDialogFragment dialog;

    DocPropertyPositiveListener(DocPropertyActivity.MyDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog_inter, int which) {
        ((DocPropertyActivity) dialog.getActivity()).saveChanges();
    }
}
