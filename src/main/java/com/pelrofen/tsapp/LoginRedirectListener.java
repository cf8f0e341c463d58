/*
 * Positive-button handler of RegisterMobileTask's account-exists dialog. It starts LoginActivity
 * with the task's mobile as the account extra, clears the activities above it on the stack, and
 * then finishes the task's activity.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements DialogInterface.OnClickListener {
	final RegisterMobileTask owner;

	LoginRedirectListener(final RegisterMobileTask parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// goto login with the mobile number
		Intent intent = new Intent(owner.activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("LoginActivity.account",
				owner.mobile);
		owner.activity.startActivity(intent);
		owner.activity.finish();
	}
}
