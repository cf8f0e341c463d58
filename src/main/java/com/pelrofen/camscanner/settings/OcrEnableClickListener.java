/*
 * Preference click handler that turns OCR on through the OCR settings activity and returns false,
 * so default click handling continues.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

class OcrEnableClickListener implements Preference.OnPreferenceClickListener {
    final OcrSettingActivity activity;

    OcrEnableClickListener(OcrSettingActivity ocractivity) {
        activity = ocractivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.setOcrEnabled(true);
        return false;
    }
}
