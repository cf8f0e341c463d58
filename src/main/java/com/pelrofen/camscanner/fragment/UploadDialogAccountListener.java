/*
 * Dialog listener that passes the pressed button or item index, together with the account it was
 * built with, to UploadFragment.shareTo for the dialog's target fragment.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

import com.pelrofen.camscanner.adapter.RecommendItem;

class UploadDialogAccountListener implements DialogInterface.OnClickListener {
	final UploadFragment.MyDialogFragment dialog;

	UploadDialogAccountListener(UploadFragment.MyDialogFragment dialog, RecommendItem account) {
		this.dialog = dialog;
		this.account = account;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		UploadFragment.shareTo((UploadFragment)this.dialog.getTargetFragment(), this.account, which);
	}

	private final RecommendItem account;
}
