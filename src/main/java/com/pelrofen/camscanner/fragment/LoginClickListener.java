/*
 * Opens LoginActivity for a result and sets the boolean extra that asks it to finish after logging
 * in.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.tsapp.LoginActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
	final ShareDocFragment fragment;
	private final boolean isSyncLogin;

	LoginClickListener(ShareDocFragment fragment, boolean isSyncLogin) {
		this.fragment = fragment;
		this.isSyncLogin = isSyncLogin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(fragment.activity, LoginActivity.class);
		intent.putExtra("LoginActivity.login.then.finish", true);
		// Request code 101 marks a sync login and 102 any other login, so the fragment's result
		// handler can tell which path started it.
		fragment.startActivityForResult(intent, isSyncLogin ? 101 : 102);
	}
}
