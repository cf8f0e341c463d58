/*
 * Runnable that shows the capture screen's zoom bar when run.
 */
package com.pelrofen.camscanner;

class SonyAutoFocusTask implements Runnable {
	final SonyCaptureActivity activity;

	SonyAutoFocusTask(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.zoomBar.show();
	}
}
