/*
 * Click handler for the permission dialog: whichever button is pressed, it retries capture, or
 * finishes the activity when finishOnFail is set.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class PermissionDialogListener implements DialogInterface.OnClickListener {
    final PermissionCheckRunnable task;

    PermissionDialogListener(PermissionCheckRunnable permissioncheckrunnable) {
        task = permissioncheckrunnable;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(!task.activity.finishOnFail)
        {
            task.activity.retryCapture();
        } else
        {
            task.activity.finish();
        }
    }
}
