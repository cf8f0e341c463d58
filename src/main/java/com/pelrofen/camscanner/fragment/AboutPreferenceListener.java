/*
 * Hands the URL bound to one preference to the about fragment when that preference is clicked.
 */
package com.pelrofen.camscanner.fragment;

import android.preference.Preference;

class AboutPreferenceListener implements Preference.OnPreferenceClickListener {
	final AboutFragment fragment;
	private final String url;

	AboutPreferenceListener(AboutFragment aboutFragment, String url) {
		fragment = aboutFragment;
		this.url = url;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.onPreferenceClicked(url);
		// Returning false leaves the click unconsumed, so the preference's default handling still
		// runs.
		return false;
	}
}
