/*
 * Runnable that, when run, tells the capture activity's focus manager to stop focusing.
 */
package com.pelrofen.camscanner;

class CancelFocusRunnable implements Runnable {
    final CaptureActivity activity;
    
    CancelFocusRunnable(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void run() {
        activity.focusManager.stopFocus();
    }
}
