/*
 * Runnable that calls the watermark activity's refresh when run, on whichever thread runs it.
 */
package com.pelrofen.camscanner;

class WaterMarkRefreshRunnable implements Runnable {
	final WaterMarkActivity activity;

	WaterMarkRefreshRunnable(WaterMarkActivity waterMarkActivity) {
		activity = waterMarkActivity;
	}

	public void run() {
		activity.refresh();
	}
}
