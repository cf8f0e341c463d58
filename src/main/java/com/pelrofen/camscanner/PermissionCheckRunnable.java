/*
 * Runnable that shows the permission dialog for the capture activity, with a
 * PermissionDialogListener deciding between retrying capture and finishing.
 */
package com.pelrofen.camscanner;

import com.pelrofen.settings.Logger;

class PermissionCheckRunnable implements Runnable {
    final CaptureActivity activity;

    PermissionCheckRunnable(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    public void run() { Logger.showPermissionDialog(activity, new PermissionDialogListener(this)); }
}
