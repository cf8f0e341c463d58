/*
 * Dialog button handler that calls confirmMove on the activity for whichever button it is attached
 * to, since neither dialog nor which is read.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

class MovePageDialogClickListener implements DialogInterface.OnClickListener {
	final MovePageActivity.MyDialogFragment fragment;
	private final MovePageActivity activity;

	MovePageDialogClickListener(MovePageActivity.MyDialogFragment fragment, MovePageActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmMove();
	}
}
