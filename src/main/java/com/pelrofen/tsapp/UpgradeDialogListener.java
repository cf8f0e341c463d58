/*
 * Upgrade-prompt callback that starts the offered intent for result with request code 101, or on
 * cancel continues the owner activity's post-login navigation, writing no preference.
 */
package com.pelrofen.tsapp;

import android.content.Intent;

import com.pelrofen.camscanner.util.IntentCallback;

class UpgradeDialogListener implements IntentCallback {
	final LoginTask owner;

	UpgradeDialogListener(final LoginTask ownerActivity) {
		this.owner = ownerActivity;
	}

	@Override
	public void onResult(Intent intent) {
		owner.activity.startActivityForResult(intent, 101);
	}

	@Override
	public void onCancel() {
		owner.activity.navigateAfterLogin();
	}
}
