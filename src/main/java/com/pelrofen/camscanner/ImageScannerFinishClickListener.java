package com.pelrofen.camscanner;

import android.view.View;

/** The finish button saves the scanned page. */
class ImageScannerFinishClickListener implements View.OnClickListener {
	final ImageScannerActivity activity;

	ImageScannerFinishClickListener(ImageScannerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.confirmAction();
	}
}
