package com.pelrofen.camscanner;

import android.hardware.Camera;

/** Hands the camera's smooth-zoom steps to the capture screen. */
class SonyZoomChangeListener implements Camera.OnZoomChangeListener {
	final SonyCaptureActivity activity;

	SonyZoomChangeListener(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	public void onZoomChange(int value, boolean stopped, Camera camera) {
		activity.onZoomChange(value, stopped, camera);
	}
}
