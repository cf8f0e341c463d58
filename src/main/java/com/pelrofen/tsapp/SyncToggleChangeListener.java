/*
 * Preference change handler that flips the stored raw-image sync setting.
 */
package com.pelrofen.tsapp;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.pelrofen.tsapp.sync.SyncUtil;

class SyncToggleChangeListener implements OnPreferenceChangeListener {
	final SyncStateActivity activity;
	SyncToggleChangeListener(SyncStateActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objVal)
	{
		// The new value passed in is ignored; the stored value is inverted, and sync is resumed
		// only when switching from off to on.
		boolean isOn = SyncUtil.isRawImageSyncOn(activity.getApplicationContext());
		if(isOn)
			isOn = false;
		else
		{
			SyncUtil.resumeSync(activity.getApplicationContext());
			isOn = true;
		}
		SyncUtil.setRawImageSyncOn(activity.getApplicationContext(), isOn);
		return true;
	}
}
