package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class UploadDialogItemClickListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogItemClickListener(UploadFragment.MyDialogFragment dialog) {
		this.dialog = dialog;
	}

	/**
	 * The tapped item index goes straight to access$2400 on the target UploadFragment.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		UploadFragment.access$2400((UploadFragment)this.dialog.getTargetFragment(), which);
	}
}
