/*
 * Stores an email string at construction. On tap, it sends tracker event 2130 and logs the same
 * number, then passes that string to the activity's sendTranslateEmail.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class TranslateEmailClickListener implements Preference.OnPreferenceClickListener {
    final SupportSettingActivity activity;
    private final String email;

    TranslateEmailClickListener(SupportSettingActivity supportsettingactivity, String s) {
        activity = supportsettingactivity;
        email = s;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TrackerUtil.sendEvent2(activity, "ChangePasswordActivity", "preference click action", "SettingActivity send translate email", 2130L);
        ActionLogger.log(2130);
        activity.sendTranslateEmail(email);
        // Returning false leaves the default click handling in place.
        return false;
    }
}
