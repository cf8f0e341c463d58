package com.pelrofen.camscanner;

/** Loads the picture and finds its border, on the thread that runs it. */
class ImageScannerLoadTask implements Runnable {
	final ImageScannerActivity activity;

	ImageScannerLoadTask(ImageScannerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.load();
	}
}
