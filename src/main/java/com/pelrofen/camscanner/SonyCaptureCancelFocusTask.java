/*
 * Runnable that hides the capture screen's zoom bar, the counterpart of the task that shows it.
 */
package com.pelrofen.camscanner;

class SonyCaptureCancelFocusTask implements Runnable {
	final SonyCaptureActivity activity;

	SonyCaptureCancelFocusTask(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.zoomBar.hide();
	}
}
