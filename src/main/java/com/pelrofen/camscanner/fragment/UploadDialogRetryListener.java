/*
 * Retry button handler that calls startUpload on the dialog's target fragment, which must be an
 * UploadFragment. The button index is ignored.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class UploadDialogRetryListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogRetryListener(UploadFragment.MyDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		((UploadFragment)this.dialog.getTargetFragment()).startUpload();
	}
}
