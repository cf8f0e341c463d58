/*
 * Dialog button listener that passes the pressed button index to FaxStateFragment.onDeleteClick;
 * the dialog given to the constructor is stored in a field but onClick does not use it.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class DeleteClickListener implements
		android.content.DialogInterface.OnClickListener {

	DeleteClickListener(FaxStateFragment.MyDialogFragment fragment,
			FaxStateFragment owner) {
		this.dialog = fragment;
		this.fragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.onDeleteClick(which);
	}

	final FaxStateFragment.MyDialogFragment dialog;
	private final FaxStateFragment fragment;
}
