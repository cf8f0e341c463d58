package com.pelrofen.camscanner.settings;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.settings.SettingUtil;

/**
 * The document password entry: with a stored password it asks for it to clear it, otherwise it
 * asks for a new one.
 */
class EncryptClickListener implements Preference.OnPreferenceClickListener {
    final SecurityAndBackupSettingActivity activity;

    EncryptClickListener(SecurityAndBackupSettingActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String password = PreferenceManager.getDefaultSharedPreferences(activity).getString("password", "");
        if (TextUtils.isEmpty(password)) {
            SettingUtil.showSetPasswordDialog(activity, activity.getPreferenceScreen());
        } else {
            SettingUtil.showClearPasswordDialog(activity, activity.getPreferenceScreen());
        }
        return true;
    }
}
