/*
 * On a click, records it twice, in the action log and as a tracker event with the same number,
 * then shows the restore dialog.
 */
package com.pelrofen.camscanner.settings;

import android.preference.Preference;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.SettingUtil;
import com.pelrofen.settings.TrackerUtil;

/**
 * The import entry: opens the list of backups to restore.
 */
class ImportClickListener implements Preference.OnPreferenceClickListener {
    final SecurityAndBackupSettingActivity activity;

    ImportClickListener(SecurityAndBackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ActionLogger.log(2011);
        TrackerUtil.sendEvent2(activity, "Setting", "List Item Action", "Setting Restore", 2011L);
        // Returning true marks the click as handled.
        SettingUtil.showRestoreDialog(activity);
        return true;
    }
}
