/*
 * Dialog button handler that ignores which button fired and runs performConfirmAction on the
 * owning DocumentFragment.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

class DocumentDialogConfirmListener implements DialogInterface.OnClickListener {
	final DocumentFragment fragment;

	DocumentDialogConfirmListener(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.performConfirmAction();
	}
}
