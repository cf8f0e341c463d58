/*
 * When tapped while signed out, records event 2129 through TrackerUtil and ActionLogger, then
 * opens sign-in through the activity.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class NotSignedInClickListener implements Preference.OnPreferenceClickListener {
    final SettingMainActivity activity;

    NotSignedInClickListener(SettingMainActivity settingmainactivity) {
        activity = settingmainactivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TrackerUtil.sendEvent2(activity, "ChangePasswordActivity", "preference click action", "SettingActivity manage account have not signed in", 2129L);
        ActionLogger.log(2129);
        activity.showSignIn();
        // Returning false lets the framework continue its default handling of the click.
        return false;
    }
}
