/*
 * Flips raw image sync from its stored value and ignores newValue. When turning it on, sync is
 * resumed before the flag is saved, and returning true lets the preference keep the change.
 */
package com.pelrofen.camscanner.fragment;

import android.preference.Preference;

import com.pelrofen.tsapp.sync.SyncUtil;

class SyncPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final SynStateSetFragment fragment;

	SyncPreferenceChangeListener(SynStateSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean on = !SyncUtil.isRawImageSyncOn(fragment.activity);
		if (on) {
			SyncUtil.resumeSync(fragment.activity);
		}
		SyncUtil.setRawImageSyncOn(fragment.activity, on);
		return true;
	}
}
