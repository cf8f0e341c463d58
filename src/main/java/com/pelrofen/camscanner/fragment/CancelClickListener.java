/*
 * Dialog button listener that passes the pressed button index to FaxStateFragment.onCancelClick;
 * the dialog given to the constructor is stored in a field but onClick does not use it.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {

	CancelClickListener(FaxStateFragment.MyDialogFragment fragment,
			FaxStateFragment owner) {
		this.dialog = fragment;
		this.fragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.onCancelClick(which);
	}

	final FaxStateFragment.MyDialogFragment dialog;
	private final FaxStateFragment fragment;
}
