/*
 * Calls the fax fragment's confirm handler for any dialog button; neither the dialog nor the
 * button index is read.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class FaxDialogConfirmListener implements DialogInterface.OnClickListener {
	final FaxFragment.MyDialogFragment dialog;
	private final FaxFragment fragment;

	FaxDialogConfirmListener(FaxFragment.MyDialogFragment myDialogFragment,
			FaxFragment fragment) {
		dialog = myDialogFragment;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.onConfirmDialog();
	}
}
