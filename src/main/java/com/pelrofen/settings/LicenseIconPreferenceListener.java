/*
 * Preference change listener that records an analytics event and stores the license icon flag
 * through SettingUtil.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.preference.Preference;

class LicenseIconPreferenceListener implements Preference.OnPreferenceChangeListener {
    private final Context context;

    LicenseIconPreferenceListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger.debug(preference.getKey(), "change:" + newValue);
        // Compares the value's text, so Boolean.TRUE and the string "true" both match; anything
        // else, null included (it becomes "null"), takes the second branch with event 2006 and
        // false.
        if ("true".equals("" + newValue)) {
            TrackerUtil.sendEvent2(context, "ChangePasswordActivity",
                    "preference click action",
                    "Setting show License Icon",
                    2005L);
            ActionLogger.log(2005);
            SettingUtil.setLicenseIconHidden(context, true);
        } else {
            TrackerUtil.sendEvent2(context, "ChangePasswordActivity",
                    "preference click action",
                    "Setting Hide License Icon",
                    2006L);
            ActionLogger.log(2006);
            SettingUtil.setLicenseIconHidden(context, false);
        }
        // Returning true lets the preference keep the new value.
        return true;
    }
}
