/*
 * Dialog button listener that retries capture on the capture activity, whichever button was
 * pressed.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    RetryDialogListener(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) { activity.retryCapture(); }
}
