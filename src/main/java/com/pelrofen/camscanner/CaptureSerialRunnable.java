package com.pelrofen.camscanner;

import com.pelrofen.app.AlertDialogBuilder;

/** Shows the serial read from a QR code, with a button that activates it. */
class CaptureSerialRunnable implements Runnable {
	final CaptureActivity activity;
	final String serial;

	CaptureSerialRunnable(CaptureActivity activity, String serial) {
		this.activity = activity;
		this.serial = serial;
	}

	public void run() {
		new AlertDialogBuilder(activity).setTitle(R.string.a_title_activate).setMessage(serial)
				.setPositiveButton(R.string.activate, new CaptureActivateListener(activity, serial))
				.setNegativeButton(R.string.cancel, null).show();
	}
}
