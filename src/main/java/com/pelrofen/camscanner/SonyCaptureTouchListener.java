/*
 * Touch listener that returns true for every event, so the view consumes all touches and its own
 * touch handling never runs.
 */
package com.pelrofen.camscanner;

import android.view.MotionEvent;
import android.view.View;

class SonyCaptureTouchListener implements View.OnTouchListener {
	final SonyCaptureActivity activity;

	SonyCaptureTouchListener(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
