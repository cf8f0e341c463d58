package com.pelrofen.camscanner;

/** The image scanner, for the tasks that reach it through a holder. */
class ImageScannerHolder {
	final ImageScannerActivity activity;

	ImageScannerHolder(ImageScannerActivity activity) {
		this.activity = activity;
	}
}
