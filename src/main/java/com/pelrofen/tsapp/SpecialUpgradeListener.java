/*
 * Upgrade-prompt callback used by LoginTask. On either choice it commits 1 under
 * KEY_SPECIAL_UPGRADE_DLG with owner.uid appended, so the flag is kept per uid. It then either
 * starts the offered intent with request code 101 or continues post-login navigation.
 */
package com.pelrofen.tsapp;

import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrofen.camscanner.util.IntentCallback;

class SpecialUpgradeListener implements IntentCallback {
	final LoginTask owner;

	private final SharedPreferences prefs;

	SpecialUpgradeListener(final LoginTask ownerActivity,
			final SharedPreferences prefs) {
		this.owner = ownerActivity;
		this.prefs = prefs;
	}

	@Override
	public void onResult(final Intent intent) {
		prefs.edit()
				.putInt("KEY_SPECIAL_UPGRADE_DLG"
						+ owner.uid, 1).commit();
		owner.activity.startActivityForResult(intent, 101);
	}

	@Override
	public void onCancel() {
		prefs.edit()
				.putInt("KEY_SPECIAL_UPGRADE_DLG"
						+ owner.uid, 1).commit();
		owner.activity.navigateAfterLogin();
	}
}
