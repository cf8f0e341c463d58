/*
 * Lets an upload error dialog lead into login. The dialog's target fragment, cast to
 * UploadFragment, is passed to the static showDialog helper.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class UploadDialogErrorListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogErrorListener(UploadFragment.MyDialogFragment dialog) {
		this.dialog = dialog;
	}

	/**
	 * Opens the login dialog no matter which button was pressed.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		UploadFragment.showDialog((UploadFragment)this.dialog.getTargetFragment(), UploadFragment.DIALOG_LOGIN);
	}
}
