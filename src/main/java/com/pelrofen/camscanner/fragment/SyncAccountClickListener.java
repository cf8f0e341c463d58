/*
 * On click it sets accountClicked and calls the fragment's onResume directly. Returning false
 * leaves the click unhandled, so the preference's default behaviour still runs.
 */
package com.pelrofen.camscanner.fragment;

import android.preference.Preference;

class SyncAccountClickListener implements Preference.OnPreferenceClickListener {
	final SyncAccountFragment fragment;

	SyncAccountClickListener(SyncAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.accountClicked = true;
		fragment.onResume();
		return false;
	}
}
