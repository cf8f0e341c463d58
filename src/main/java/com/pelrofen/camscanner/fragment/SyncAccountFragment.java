package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pelrofen.camscanner.R;
import com.pelrofen.preference.TimeFontColorPreference;
import com.pelrofen.settings.SettingUtil;
import com.pelrofen.tsapp.LoginActivity;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * The tablet's account pane: the account (logged out, a tap opens the login), its premium state
 * and the sync entry. The login and VIP state are asked from the server off the UI thread.
 */
public class SyncAccountFragment extends PreferenceFragment {
	Activity activity;
	/** Set by a tap on the account row: from then on each resume asks the server again. */
	boolean accountClicked;
	boolean loggedIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		addPreferencesFromResource(R.xml.sync_account);
		findPreference(getString(R.string.a_key_camscanner_account_email)).setOnPreferenceClickListener(new SyncAccountClickListener(this));
		findPreference(getString(R.string.a_setting_sync_state_set)).setOnPreferenceClickListener(new SyncSwitchClickListener(this));
		loggedIn = SyncUtil.isAccountLoggedIn(activity);
		new SyncAccountLoginThread(this, "SyncAccountFragment onCreate").start();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAccountInfo();
		if (accountClicked) {
			new SyncAccountLoginThread(this, "SyncAccountFragment onResume").start();
		}
	}

	void refreshAccountInfo() {
		Preference account = findPreference(getString(R.string.a_key_camscanner_account_email));
		account.setSummary(loggedIn ? SyncUtil.getAccount(activity) : getString(R.string.a_msg_login_account));
		account.setIntent(loggedIn ? null : new Intent(activity, LoginActivity.class));
		Preference state = findPreference(getString(R.string.a_key_camscanner_account_state));
		TimeFontColorPreference premium = (TimeFontColorPreference) findPreference(getString(R.string.a_key_camscanner_up_to_senior_account));
		state.setEnabled(loggedIn);
		premium.setEnabled(loggedIn);
		if (loggedIn) {
			SettingUtil.setPremiumPreference(activity, state, premium);
		}
	}
}
