/*
 * Shows the camera-failure dialog on the capture activity, with a listener that then either
 * restarts the camera or finishes the activity.
 */
package com.pelrofen.camscanner;

import com.pelrofen.settings.Logger;

class SonyCaptureExitTask implements Runnable {
	final SonyCaptureActivity activity;

	SonyCaptureExitTask(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.showCameraFailDialog(activity, new SonyCaptureExitDialogListener(this));
	}
}
