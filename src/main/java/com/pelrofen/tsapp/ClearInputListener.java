/*
 * Dialog button handler that empties the register screen's email and password fields and puts
 * focus back on the email field.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;

class ClearInputListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	ClearInputListener(final RegisterActivity activityInfo) {
		this.activity = activityInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.emailInput.setText("");
		activity.emailInput.requestFocus();
		activity.pwdInput.setText("");
	}
}
