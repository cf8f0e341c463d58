/*
 * Forwards a click on a settings preference to SettingUtil.handleAboutClick with the fragment's
 * activity, then returns false so the click is not reported as handled.
 */
package com.pelrofen.camscanner.fragment;

import android.preference.Preference;

import com.pelrofen.settings.SettingUtil;

class AboutClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	AboutClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SettingUtil.handleAboutClick(fragment.getActivity());
		return false;
	}

	final AboutFragment fragment;
}
