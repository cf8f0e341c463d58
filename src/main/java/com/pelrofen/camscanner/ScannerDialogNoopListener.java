/*
 * Dialog button handler whose click does nothing. The fragment it stores is never read.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class ScannerDialogNoopListener implements DialogInterface.OnClickListener {
    final ImageScannerActivity.MyDialogFragment fragment;

    ScannerDialogNoopListener(ImageScannerActivity.MyDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }
}
