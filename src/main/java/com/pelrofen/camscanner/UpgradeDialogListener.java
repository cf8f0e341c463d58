/*
 * Result callback for the upgrade dialog. On a result it starts the given intent, and on either a
 * result or a cancel it stores 1 under KEY_SPECIAL_UPGRADE_DLG plus the suffix.
 */
package com.pelrofen.camscanner;

import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrofen.camscanner.util.IntentCallback;

class UpgradeDialogListener implements IntentCallback {
	final UpgradeDialogTask owner;
	private final SharedPreferences prefs;
	private final String suffix;

	UpgradeDialogListener(UpgradeDialogTask owner, SharedPreferences prefs, String suffix) {
		this.owner = owner;
		this.prefs = prefs;
		this.suffix = suffix;
	}

	@Override
	public void onResult(Intent intent) {
		owner.host.activity.startActivity(intent);
		// commit writes synchronously on the calling thread, before onResult returns.
		prefs.edit().putInt("KEY_SPECIAL_UPGRADE_DLG" + suffix, 1).commit();
	}

	@Override
	public void onCancel() {
		prefs.edit().putInt("KEY_SPECIAL_UPGRADE_DLG" + suffix, 1).commit();
	}
}
