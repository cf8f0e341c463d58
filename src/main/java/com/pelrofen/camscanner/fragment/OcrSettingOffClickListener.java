/*
 * Clicking the preference turns OCR off through OcrSettingFragment.setOcrEnabled. Returning false
 * reports the click as unhandled, so the preference's default click handling still runs.
 */
package com.pelrofen.camscanner.fragment;

import android.preference.Preference;

class OcrSettingOffClickListener implements Preference.OnPreferenceClickListener {
    final OcrSettingFragment owner;

    OcrSettingOffClickListener(OcrSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        OcrSettingFragment.setOcrEnabled(owner, false);
        return false;
    }
}
