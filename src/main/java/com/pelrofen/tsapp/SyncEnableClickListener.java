/*
 * Preference click handler that marks sync as enabled on the settings activity and then rebuilds
 * its state.
 */
package com.pelrofen.tsapp;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class SyncEnableClickListener implements OnPreferenceClickListener {
	final SyncSettingActivity activity;
	SyncEnableClickListener(SyncSettingActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// onResume is called directly so the screen picks up the new flag straight away; returning
		// false leaves the click unconsumed.
		activity.syncStateEnabled = true;
		activity.onResume();
		return false;
	}
}
