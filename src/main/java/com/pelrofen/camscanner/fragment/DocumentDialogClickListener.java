/*
 * Dialog button handler that ignores which button fired and calls ActivityLauncher.launch with the
 * owning fragment and request code 1002.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

import com.pelrofen.camscanner.launch.ActivityLauncher;

class DocumentDialogClickListener implements DialogInterface.OnClickListener {
	final DocumentFragment fragment;

	DocumentDialogClickListener(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityLauncher.launch(this.fragment, 1002);
	}
}
