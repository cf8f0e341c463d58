/*
 * Dialog button handler that only calls the fragment's dismissDialog. Unlike its sibling
 * listeners, it never touches the host activity.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class ScannerDialogDismissListener implements DialogInterface.OnClickListener {
    final ImageScannerActivity.MyDialogFragment fragment;

    ScannerDialogDismissListener(ImageScannerActivity.MyDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.fragment.dismissDialog();
    }
}
