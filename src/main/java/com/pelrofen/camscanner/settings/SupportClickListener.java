/*
 * Opens the feedback dialog through SettingUtil when the support preference is tapped, and returns
 * false so default handling continues.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

import com.pelrofen.settings.SettingUtil;

class SupportClickListener implements Preference.OnPreferenceClickListener {
    final SupportSettingActivity activity;

    SupportClickListener(SupportSettingActivity supportsettingactivity) {
        activity = supportsettingactivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingUtil.showFeedbackDialog(activity);
        return false;
    }
}
