/*
 * Dialog button handler that starts LoginActivity for a result from DocumentFragment, with an
 * extra asking it to finish after login.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.tsapp.LoginActivity;

class DocumentLoginDialogListener implements DialogInterface.OnClickListener {
	final DocumentFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.fragment.activity, LoginActivity.class);
		intent.putExtra("LoginActivity.login.then.finish", true);
		// The request code comes back to the fragment's result handling: 101 when loginRequested
		// is true, otherwise 102.
		this.fragment.startActivityForResult(intent, this.loginRequested?101:102);
	}

	private final boolean loginRequested;

	DocumentLoginDialogListener(DocumentFragment fragment, boolean loginRequested) {
		this.fragment = fragment;
		this.loginRequested = loginRequested;
	}
}
