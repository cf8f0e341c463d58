package com.pelrofen.camscanner;

import android.view.View;

import com.pelrofen.scanner.ScannerUtils;

/** Process scans the page along the border the user set, when the border lies in the picture. */
class ImageScannerProcessClickListener implements View.OnClickListener {
	final ImageScannerActivity activity;

	ImageScannerProcessClickListener(ImageScannerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.border = activity.imageView.getCropPoints(false);
		if (ScannerUtils.checkCropBounds(0, activity.rawSize, activity.border)) {
			activity.startImageScan();
		} else {
			activity.showScannerDialog(ImageScannerActivity.DIALOG_BAD_BORDER);
		}
	}
}
