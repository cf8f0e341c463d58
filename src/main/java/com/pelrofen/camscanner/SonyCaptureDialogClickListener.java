/*
 * Dialog button handler that restarts the camera on the capture screen for any button pressed.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class SonyCaptureDialogClickListener implements DialogInterface.OnClickListener {
	final SonyCaptureActivity activity;

	SonyCaptureDialogClickListener(SonyCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.restartCamera();
	}
}
