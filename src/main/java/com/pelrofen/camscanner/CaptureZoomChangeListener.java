package com.pelrofen.camscanner;

import android.hardware.Camera;

/** Hands the camera's smooth-zoom steps to the capture screen. */
class CaptureZoomChangeListener implements Camera.OnZoomChangeListener {
	final CaptureActivity activity;

	CaptureZoomChangeListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onZoomChange(int value, boolean stopped, Camera camera) {
		activity.onZoomChange(value, stopped, camera);
	}
}
