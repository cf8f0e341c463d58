/*
 * Loads the shared security-and-backup preference screen and takes out its encryption entry.
 * Export handling is handed to SettingUtil. The import entry is enabled by Logger.isImportEnabled
 * and gets its own click listener.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SettingUtil;

/**
 * The tablet's backup pane: back up to storage and restore a backup.
 */
public class BackupFragment extends PreferenceFragment {
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		addPreferencesFromResource(R.xml.settings_security_and_backup);
		// This must run after addPreferencesFromResource, because findPreference only sees entries
		// that are already loaded.
		getPreferenceScreen().removePreference(findPreference(getString(R.string.key_setting_encrypt)));
		SettingUtil.setBackupClickListener(findPreference(getString(R.string.key_setting_export)), activity);
		Preference importPref = findPreference(getString(R.string.key_setting_import));
		// A disabled entry still shows but takes no clicks.
		importPref.setEnabled(Logger.isImportEnabled());
		importPref.setOnPreferenceClickListener(new BackupImportClickListener(this));
	}
}
