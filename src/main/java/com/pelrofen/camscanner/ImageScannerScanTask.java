package com.pelrofen.camscanner;

import com.pelrofen.scanner.ScannerEngine;
import com.pelrofen.scanner.ScannerUtils;

/** Cuts the page out of the picture along the border and enhances it, then hands the page on. */
class ImageScannerScanTask implements Runnable {
	final ImageScannerActivity activity;
	final int[] crop;
	final int mode;

	ImageScannerScanTask(ImageScannerActivity activity, int[] crop, int mode) {
		this.activity = activity;
		this.crop = crop;
		this.mode = mode;
	}

	public void run() {
		int handle = ScannerEngine.decodeImageS(activity.rawPath, 0);
		boolean done = handle > 0 && ScannerEngine.trimImageS(handle, crop) == 0
				&& ScannerEngine.enhanceImageS(handle, mode, new ImageScannerProgressListener()) == 0
				&& ScannerEngine.encodeImageS(handle, activity.pagePath, ScannerUtils.DEFAULT_JPG_QUALITY) == 0;
		ScannerEngine.releaseImageS(handle);
		activity.handler.obtainMessage(ImageScannerActivity.MSG_SCANNED, done ? activity.decode(activity.pagePath) : null)
				.sendToTarget();
	}
}
