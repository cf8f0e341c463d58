/*
 * Preference click handler that calls SyncUtil.showLogoutDialog with the settings activity and
 * true, then reports the click as handled.
 */
package com.pelrofen.tsapp;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.pelrofen.tsapp.sync.SyncUtil;

class SyncNowClickListener implements OnPreferenceClickListener {
	final SyncSettingActivity activity;
	SyncNowClickListener(SyncSettingActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		SyncUtil.showLogoutDialog(activity, true);
		return true;
	}
}
