/*
 * Loads the sync state preferences, then fills the sync entry's summary and the raw-image switch
 * from current settings when created. Each resume starts a SyncCheckRunnable on a new thread, and
 * each pause unbinds the sync connector from the activity. showSyncProgress rewrites the sync
 * entry's summary from a progress value.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.tsapp.sync.SyncConnector;
import com.pelrofen.tsapp.SyncListener;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * The tablet's sync state pane: the sync entry (progress or last sync), the network choice and
 * the original-image sync switch.
 */
public class SynStateSetFragment extends PreferenceFragment {
	Activity activity;
	SyncListener syncListener = new SyncStateListener(this);
	Preference syncStatePreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		addPreferencesFromResource(R.xml.sync_state_setting);
		// This key is a literal, while the switch below takes its key from a string resource; both
		// have to match keys in sync_state_setting.
		syncStatePreference = findPreference("setting_sync_click");
		syncStatePreference.setSummary(DialogHelper.getSyncStateSummary(activity));
		CheckBoxPreference rawImageSync = (CheckBoxPreference) findPreference(getString(R.string.key_setting_open_raw_image_sync));
		// The checked state comes from SyncUtil rather than from the stored preference value, so
		// the switch matches SyncUtil's state when the pane opens.
		rawImageSync.setChecked(SyncUtil.isRawImageSyncOn(activity));
		rawImageSync.setOnPreferenceChangeListener(new SyncPreferenceChangeListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new thread is started on every resume, so each return to the pane runs the check
		// again.
		new Thread(new SyncCheckRunnable(this), "SynStateSetFragment onResume").start();
	}

	@Override
	public void onPause() {
		super.onPause();
		SyncConnector.unbind(activity);
	}

	/** 0..100 shows the progress; any other value the last sync time. */
	void showSyncProgress(int progress) {
		// For example, 42 shows "42%" in the progress text, while -1 or 101 falls back to the last
		// sync time.
		syncStatePreference.setSummary(progress >= 0 && progress <= 100
				? getString(R.string.c_label_sync_progress, progress + "%") : DialogHelper.getLastSyncTimeText(activity));
	}
}
