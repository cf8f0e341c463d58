/*
 * Tries again to initialize the camera. It clears openCameraFailed first and sets it back when
 * initCamera throws CaptureException.
 */
package com.pelrofen.camscanner;

class SonyCaptureRetryTask implements Runnable {
	final SonyCaptureActivity activity;

	SonyCaptureRetryTask(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.openCameraFailed = false;
			activity.initCamera();
		} catch (CaptureException e) {
			activity.openCameraFailed = true;
		}
	}
}
