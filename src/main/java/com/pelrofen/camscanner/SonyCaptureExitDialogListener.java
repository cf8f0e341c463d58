/*
 * Button handler for the camera-failure dialog. It finishes the capture activity when its
 * shouldFinish flag is set and otherwise restarts the camera.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class SonyCaptureExitDialogListener implements DialogInterface.OnClickListener {
	final SonyCaptureExitTask task;

	SonyCaptureExitDialogListener(SonyCaptureExitTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!task.activity.shouldFinish) {
			task.activity.restartCamera();
		} else {
			task.activity.finish();
		}
	}
}
