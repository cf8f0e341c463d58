/*
 * Reacts to a change of the sync-network preference by updating the summary and showing an
 * explanatory toast.
 */
package com.pelrofen.tsapp;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.tsapp.sync.SyncUtil;

class SyncNetworkChangeListener implements OnPreferenceChangeListener {
	final SyncStateActivity activity;
	
	SyncNetworkChangeListener(SyncStateActivity syncStateActivity) {
		this.activity = syncStateActivity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objVal)
	{
		// Only the exact set_sync_wifi string selects Wi-Fi-only; every other value is treated as
		// "all networks".
		if(objVal.equals(activity.getString(R.string.set_sync_wifi)))
		{
			preference.setSummary(R.string.a_sync_setting_network_wifi);
			Toast.makeText(activity.getBaseContext(),
					R.string.a_sync_setting_sumary_network_wifi,
					Toast.LENGTH_LONG).show();
		} else
		{
			// Only the all-networks choice starts the message service intent.
			SyncUtil.startMessageServiceIntent(activity);
			preference.setSummary(R.string.a_sync_setting_network_all);
			Toast.makeText(activity.getBaseContext(),
					R.string.a_sync_setting_sumary_network_all,
					Toast.LENGTH_LONG).show();
		}
		// Returning true lets the preference store the new value.
		return true;
	}
}
