/*
 * Dialog button handler that finishes the fragment's host activity, whatever its type. The
 * fragment must still be attached when clicked.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class ScannerDialogFinishListener implements DialogInterface.OnClickListener {
    final ImageScannerActivity.MyDialogFragment fragment;

    ScannerDialogFinishListener(ImageScannerActivity.MyDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.fragment.getActivity().finish();
    }
}
