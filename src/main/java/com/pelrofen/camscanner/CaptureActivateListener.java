/*
 * Handles a click on any button of the serial dialog and works only with the activity and serial
 * it was built with.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.camscanner.util.DialogHelper;

/** Copies the serial and opens the activation screen, where it is pasted. */
class CaptureActivateListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;
	final String serial;

	CaptureActivateListener(CaptureActivity activity, String serial) {
		this.activity = activity;
		this.serial = serial;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The string resource is the confirmation shown once the serial is copied, before the
		// activation screen starts.
		DialogHelper.copyToClipboard(activity, serial, activity.getString(R.string.a_msg_serial_copied));
		activity.startActivity(new Intent().setClassName(activity, "com.pelrofen.payment.ActivateActivity"));
	}
}
