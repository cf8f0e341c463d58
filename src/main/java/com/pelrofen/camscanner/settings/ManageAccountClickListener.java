/*
 * When tapped, records event 2120 through both TrackerUtil and ActionLogger, then opens the
 * manage-account screen through the activity.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class ManageAccountClickListener implements Preference.OnPreferenceClickListener {
    final SettingMainActivity activity;

    ManageAccountClickListener(SettingMainActivity settingmainactivity) {
        activity = settingmainactivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TrackerUtil.sendEvent2(activity, "ChangePasswordActivity", "preference click action", "SettingActivity manage account have signed in", 2120L);
        ActionLogger.log(2120);
        activity.showManageAccount();
        // Returning false leaves the click marked as unhandled, so the framework's default
        // preference handling still runs.
        return false;
    }
}
