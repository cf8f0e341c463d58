package com.pelrofen.camscanner;

import android.hardware.Camera;

/** The taken picture is saved on its own thread. */
class SonyPictureCallback implements Camera.PictureCallback {
	final SonyCaptureActivity activity;

	SonyPictureCallback(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		new ImageSaveThread(activity, data).start();
	}
}
