/*
 * Skip button handler that, like retry, starts the upload on the dialog's target UploadFragment
 * and ignores the button index.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class UploadDialogSkipListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogSkipListener(UploadFragment.MyDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		((UploadFragment)this.dialog.getTargetFragment()).startUpload();
	}
}
