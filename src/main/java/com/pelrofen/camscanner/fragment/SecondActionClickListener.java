package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class SecondActionClickListener implements DialogInterface.OnClickListener {
	final DocumentFragment.MyDialogFragment dialogFragment;
	private final DocumentFragment fragment;
	
	SecondActionClickListener(DocumentFragment.MyDialogFragment myDialogFragment, DocumentFragment fragment) {
		dialogFragment = myDialogFragment;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.doSecondAction();
	}
}
