/*
 * Negative-button handler for the account-exists dialog built by RegisterMobileTask; its onClick
 * takes no action of its own.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final RegisterMobileTask owner;

	CancelDialogListener(final RegisterMobileTask parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
