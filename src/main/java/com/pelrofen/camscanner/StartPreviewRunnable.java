/*
 * Runnable that starts the camera preview and records the outcome in the activity's previewFailed
 * flag.
 */
package com.pelrofen.camscanner;

class StartPreviewRunnable implements Runnable {
    final CaptureActivity activity;
    
    StartPreviewRunnable(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void run() {
        try {
            // Cleared first, so a success after an earlier failure resets the flag.
            activity.previewFailed = false;
            activity.startPreview();
        }
        catch (CaptureException captureexception) {
            activity.previewFailed = true;
        }
    }
}
