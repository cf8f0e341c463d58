package com.pelrofen.camscanner;

import android.view.View;

/** The size button opens the list of picture sizes under it. */
class CaptureSizeClickListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureSizeClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showSizePopup(view);
	}
}
