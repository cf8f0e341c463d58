package com.pelrofen.camscanner;

import android.app.Activity;

import com.pelrofen.app.AlertDialogBuilder;

/** Tells that the screen can't work without storage; its button leaves the screen. */
class ExitDialogHost implements Runnable {
	final Activity activity;

	ExitDialogHost(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		new AlertDialogBuilder(activity).setTitle(R.string.dlg_title).setMessage(R.string.a_global_msg_sdcard_not_available)
				.setCancelable(false).setPositiveButton(R.string.ok, new ExitDialogClickListener(this)).show();
	}
}
