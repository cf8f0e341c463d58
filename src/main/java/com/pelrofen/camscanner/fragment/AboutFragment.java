/*
 * Loads the about preferences. The about entry gets its own click listener. The rate entry passes
 * a market URL built from the package name to onPreferenceClicked, which opens it with
 * ACTION_VIEW. If no app can open the URL, the error is logged instead of ending the screen.
 */
package com.pelrofen.camscanner.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

/**
 * The tablet's about pane: the about dialog (edition, version, support mail) and the app's store
 * page to rate it.
 */
public class AboutFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.about_setting);
		findPreference("KEY_ABOUT").setOnPreferenceClickListener(new AboutClickListener(this));
		findPreference("KEY_RATE").setOnPreferenceClickListener(
				new AboutPreferenceListener(this, "market://details?id=" + getActivity().getPackageName()));
	}

	void onPreferenceClicked(String url) {
		try {
			// ActivityNotFoundException is thrown when no installed app handles the URL.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Logger.warn("AboutFragment", "nothing opens " + url);
		}
	}
}
