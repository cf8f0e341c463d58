package com.pelrofen.camscanner;

/** Asks, after a failed capture, whether to try again. */
class CaptureRetryRunnable implements Runnable {
	final CaptureActivity activity;

	CaptureRetryRunnable(CaptureActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.showRetryDialog();
	}
}
