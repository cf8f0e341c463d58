package com.pelrofen.camscanner;

/** Closes the screen with the document as its result. */
class ImageScannerFinishRunnable implements Runnable {
	final ImageScannerActivity activity;

	ImageScannerFinishRunnable(ImageScannerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finishWithDoc();
	}
}
