/*
 * Dialog button listener that calls confirm on the watermark activity, whichever button was
 * pressed.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class WaterMarkDialogListener implements DialogInterface.OnClickListener {
	final WaterMarkActivity activity;

	WaterMarkDialogListener(WaterMarkActivity watermarkactivity) {
		activity = watermarkactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.confirm();
	}
}
