package com.pelrofen.tsapp;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.pelrofen.camscanner.util.DialogHelper;

class SyncEnableClickListener implements OnPreferenceClickListener {
	final SyncSettingActivity activity;
	SyncEnableClickListener(SyncSettingActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		DialogHelper.setSyncEnabled(activity, true);
		activity.onResume();
		return false;
	}
}
