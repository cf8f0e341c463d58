/*
 * Camera shutter callback whose onShutter has an empty body.
 */
package com.pelrofen.camscanner;

import android.hardware.Camera;

class SonyShutterCallback implements Camera.ShutterCallback {
	final SonyCaptureActivity activity;

	SonyShutterCallback(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShutter() {}
}
