/*
 * On click it marks the account as special through SyncUtil and returns true, so the preference
 * treats the click as handled.
 */
package com.pelrofen.camscanner.fragment;

import android.preference.Preference;

import com.pelrofen.tsapp.sync.SyncUtil;

class SyncSwitchClickListener implements Preference.OnPreferenceClickListener {
	final SyncAccountFragment fragment;

	SyncSwitchClickListener(SyncAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SyncUtil.setSpecialAccount(fragment.activity, true);
		return true;
	}
}
