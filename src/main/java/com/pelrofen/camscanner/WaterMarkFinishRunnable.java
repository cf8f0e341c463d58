/*
 * Runs on the UI thread once the redraw task is done, and closes the watermark screen.
 */
package com.pelrofen.camscanner;

/** Closes the watermark screen. */
class WaterMarkFinishRunnable implements Runnable {
	final WaterMarkActivity activity;

	WaterMarkFinishRunnable(WaterMarkActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}
}
