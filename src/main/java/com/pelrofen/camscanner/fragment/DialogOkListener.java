/*
 * Forwards the dialog's confirm button to ShareDocFragment.onDialogConfirmed, ignoring the button
 * index and the clicked dialog, so any button using this listener confirms.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final ShareDocFragment.MyDialogFragment dialog;
	private final ShareDocFragment fragment;

	DialogOkListener(ShareDocFragment.MyDialogFragment dialog, ShareDocFragment fragment) {
		this.dialog = dialog;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.onDialogConfirmed();
	}
}
