/*
 * Preference click handler that opens ChangePasswordActivity from the sync settings activity, so
 * the result is delivered back to that activity.
 */
package com.pelrofen.tsapp;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class ChangePasswordClickListener implements OnPreferenceClickListener {
	final SyncSettingActivity activity;
	ChangePasswordClickListener(SyncSettingActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		// Request code 102 lets the settings activity recognise this result; returning true marks
		// the click as handled.
		activity.startActivityForResult(intent,102);
		return true;
	}
}
