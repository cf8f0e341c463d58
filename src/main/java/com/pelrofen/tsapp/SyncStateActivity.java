/*
 * Shows the sync state screen: the sync entry's summary, the sync network choice and a raw image
 * sync checkbox, each wired to its own listener. Every onResume starts a named thread running
 * SyncProgressCheckTask, and onPause unbinds SyncConnector from this activity. updateSyncProgress
 * turns a progress value into the summary of the sync entry.
 */
package com.pelrofen.tsapp;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.settings.BasePreferenceActivity;
import com.pelrofen.preference.ListPreference;
import com.pelrofen.tsapp.sync.SyncConnector;
import com.pelrofen.tsapp.sync.SyncPreference;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.purchase.PurchaseUtils;

import java.util.Date;

public class SyncStateActivity extends BasePreferenceActivity
{
  SyncListener syncListener = new SyncStateHandler(this);
  SyncPreference syncPreference;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PurchaseUtils.setScreenOrientation(this);
    addPreferencesFromResource(R.xml.sync_state_setting);
    initPreferences();
    CheckBoxPreference rawImageSyncPreference = (CheckBoxPreference)findPreference(getString(R.string.key_setting_open_raw_image_sync));
    // The checkbox is optional in the XML, so it is only set up when found, starting from the
    // stored raw image sync state.
    if (rawImageSyncPreference != null)
    {
      rawImageSyncPreference.setChecked(SyncUtil.isRawImageSyncOn(getApplicationContext()));
      rawImageSyncPreference.setOnPreferenceChangeListener(new SyncToggleChangeListener(this));
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    new Thread(new SyncProgressCheckTask(this), "SyncStateActivity onResume").start();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    SyncConnector.unbind(this);
  }

  private void initPreferences()
  {
    // Both entries must exist in the XML that onCreate loads just before this method runs.
    this.syncPreference = (SyncPreference)findPreference("setting_sync_click");
    this.syncPreference.setSummary(DialogHelper.getSyncStateSummary(this));
    ListPreference networkPreference = (ListPreference)findPreference(getString(R.string.key_sync_network));
    updateNetworkSummary(networkPreference, DialogHelper.getSyncNetworkOption(this));
    networkPreference.setOnPreferenceChangeListener(new SyncNetworkChangeListener(this));
    networkPreference.setNegativeButtonText(R.string.cancel);
  }

  final void updateSyncProgress(int progress)
  {
    String summary;
    // A progress of 45 shows "45%" in the progress text, while values such as -1 or 101 fall
    // through to the last sync time.
    if (progress >= 0 && progress <= 100)
    {
      summary = getString(R.string.c_label_sync_progress, String.valueOf(progress) + "%");
    }
    else
    {
      // outside 0..100 no sync is running, so show the last sync time
      long lastSyncTime = getPreferenceManager().getSharedPreferences().getLong("last_sync_time", 0L);
      Date date = new Date(lastSyncTime);
      // A stored time of 0, also the default when none is saved, gives an empty summary rather
      // than a date.
      summary = lastSyncTime == 0L ? "" : getString(R.string.a_msg_last_sync_time, date.toLocaleString());
    }
    this.syncPreference.setSummary(summary);
  }

  private void updateNetworkSummary(Preference preference, Object networkType)
  {
    // networkType must be non-null, since equals is called on it; only the wifi value selects the
    // wifi summary, and any other value shows the all-networks summary.
    if (networkType.equals(getString(R.string.set_sync_wifi)))
      preference.setSummary(R.string.a_sync_setting_network_wifi);
    else
      preference.setSummary(R.string.a_sync_setting_network_all);
  }
}
