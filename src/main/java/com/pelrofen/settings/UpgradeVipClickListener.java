/*
 * On a tap of the upgrade preference, records event 13604 with both trackers and starts the
 * purchase flow. It returns false, so the click is not reported as handled.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.preference.Preference;

import com.pelrofen.camscanner.util.DialogHelper;

class UpgradeVipClickListener implements Preference.OnPreferenceClickListener {
	private final Context context;

	UpgradeVipClickListener(Context context) {
		this.context = context;
	}

	public boolean onPreferenceClick(Preference preference) {
		ActionLogger.log(13604);
		TrackerUtil.sendEvent2(context, "SettingActivity Phone",
				"Setting Action", "Setting upgrade vip", 13604l);
		DialogHelper.startPurchase(context);

		return false;
	}
}
