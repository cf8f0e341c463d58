/*
 * Forwards the tag dialog's confirm button to TagManagerFragment.onDialogConfirmed, ignoring the
 * clicked dialog and the button index.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class TagDialogOkListener implements DialogInterface.OnClickListener {
	final TagManagerFragment.MyDialogFragment myDialogFragment;
	private final TagManagerFragment fragment;

	TagDialogOkListener(TagManagerFragment.MyDialogFragment myDialogFragment, TagManagerFragment fragment) {
		this.myDialogFragment = myDialogFragment;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		fragment.onDialogConfirmed();
	}
}
