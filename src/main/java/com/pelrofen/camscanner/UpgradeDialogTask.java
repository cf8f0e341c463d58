/*
 * Shows the upgrade dialog for the given message on the host's activity, with a listener that
 * stores the outcome under the suffixed preference key. Nothing is shown if the activity is
 * finishing.
 */
package com.pelrofen.camscanner;

import android.content.SharedPreferences;

import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.datastruct.ShareMsg;

class UpgradeDialogTask implements Runnable {
	final MainMenuSpecialDlgTask host;
	private final ShareMsg upgradeInfo;
	private final SharedPreferences prefs;
	private final String suffix;

	UpgradeDialogTask(MainMenuSpecialDlgTask host, ShareMsg upgradeInfo, SharedPreferences prefs, String suffix) {
		this.host = host;
		this.upgradeInfo = upgradeInfo;
		this.prefs = prefs;
		this.suffix = suffix;
	}

	@Override
	public void run() {
		// A finishing activity is skipped, so no dialog is attached to a closing window.
		if (!host.activity.isFinishing()) {
			DialogHelper.showUpgradeDialog(host.activity, upgradeInfo, new UpgradeDialogListener(this, prefs, suffix));
		}
	}
}
