/*
 * Preference click handler that turns OCR off through the OCR settings activity and returns false,
 * so default click handling continues.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

class OcrDisableClickListener implements Preference.OnPreferenceClickListener {
    final OcrSettingActivity activity;

    OcrDisableClickListener(OcrSettingActivity ocractivity) {
        activity = ocractivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.setOcrEnabled(false);
        return false;
    }
}
