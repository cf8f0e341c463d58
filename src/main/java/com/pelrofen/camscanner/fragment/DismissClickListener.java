/*
 * Dialog button listener whose onClick does nothing, so the button has no action of its own beyond
 * what the dialog itself does.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class DismissClickListener implements
		android.content.DialogInterface.OnClickListener {

	DismissClickListener(FaxStateFragment.MyDialogFragment fragment) {
		this.dialog = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	final FaxStateFragment.MyDialogFragment dialog;
}
