package com.pelrofen.camscanner.settings;

import android.preference.Preference;

import com.pelrofen.settings.SettingUtil;

/**
 * The scan settings' "update PDFs" entry: asks before all PDFs are made again.
 */
class UpdatePdfClickListener implements Preference.OnPreferenceClickListener {
    final ScanSettingActivity activity;

    UpdatePdfClickListener(ScanSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingUtil.showUpdatePdfConfirmDialog(activity);
        return true;
    }
}
