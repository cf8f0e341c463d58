package com.pelrofen.camscanner;

import android.view.View;

/** The size button offers the camera's picture sizes. */
class SonySizeClickListener implements View.OnClickListener {
	final SonyCaptureActivity activity;

	SonySizeClickListener(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showSizes();
	}
}
