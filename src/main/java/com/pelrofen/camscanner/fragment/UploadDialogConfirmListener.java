/*
 * Dialog listener that calls confirmUpload on the dialog's target fragment, which must be an
 * UploadFragment. The button index is ignored.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class UploadDialogConfirmListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogConfirmListener(UploadFragment.MyDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		((UploadFragment)this.dialog.getTargetFragment()).confirmUpload();
	}
}
