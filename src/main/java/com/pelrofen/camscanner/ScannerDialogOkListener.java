/*
 * Dialog button handler that calls confirmAction on the host ImageScannerActivity, just as
 * ScannerDialogYesListener does. The fragment must be attached.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class ScannerDialogOkListener implements DialogInterface.OnClickListener {
    final ImageScannerActivity.MyDialogFragment fragment;

    ScannerDialogOkListener(ImageScannerActivity.MyDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        ((ImageScannerActivity) this.fragment.getActivity()).confirmAction();
    }
}
