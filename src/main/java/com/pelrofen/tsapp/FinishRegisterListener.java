/*
 * Dialog button handler that closes the register screen. When the screen was not opened from
 * login, it first starts LoginActivity with the entered email as the account extra, clearing the
 * activities above it.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;
import android.content.Intent;

class FinishRegisterListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	FinishRegisterListener(final RegisterActivity activityInfo) {
		this.activity = activityInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!activity.fromLogin) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("LoginActivity.account",
					activity.email);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
