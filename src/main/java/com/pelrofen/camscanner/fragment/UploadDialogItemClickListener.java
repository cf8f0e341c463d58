package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class UploadDialogItemClickListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogItemClickListener(UploadFragment.MyDialogFragment dialog) {
		this.dialog = dialog;
	}

	/**
	 * The tapped item index goes straight to selectSns on the target UploadFragment.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		UploadFragment.selectSns((UploadFragment)this.dialog.getTargetFragment(), which);
	}
}
