/*
 * Runnable that, when run, tells the capture activity's focus manager to start focusing.
 */
package com.pelrofen.camscanner;

class AutoFocusRunnable implements Runnable {
	
    final CaptureActivity activity;

    AutoFocusRunnable(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void run() {
        activity.focusManager.startFocus();
    }

}
