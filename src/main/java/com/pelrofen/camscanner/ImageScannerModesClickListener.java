package com.pelrofen.camscanner;

import android.view.View;

/** The enhance button opens the list of enhance modes. */
class ImageScannerModesClickListener implements View.OnClickListener {
	final ImageScannerActivity activity;

	ImageScannerModesClickListener(ImageScannerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showModes();
	}
}
