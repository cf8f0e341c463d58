/*
 * Passes the tapped index straight to selectItem on the dialog's target fragment, which must be an
 * UploadFragment. No range check happens here.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class UploadDialogSelectListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogSelectListener(UploadFragment.MyDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		((UploadFragment)this.dialog.getTargetFragment()).selectItem(which);
	}
}
