/*
 * Handles a click on BackupFragment's restore preference. It logs the click, records action 2011
 * with both ActionLogger and TrackerUtil, then opens the restore dialog on the fragment's
 * activity.
 */
package com.pelrofen.camscanner.fragment;

import android.preference.Preference;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SettingUtil;
import com.pelrofen.settings.TrackerUtil;

class BackupImportClickListener
    implements Preference.OnPreferenceClickListener
{
    final BackupFragment fragment;

    BackupImportClickListener(BackupFragment backupFragment)
    {
        fragment = backupFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        Logger.warn("BackupFragment", "import");
        ActionLogger.log(2011);
        TrackerUtil.sendEvent2(fragment.activity, "Setting", "List Item Action", "Setting Restore", 2011L);
        SettingUtil.showRestoreDialog(fragment.activity);
        // Returning true reports the click as handled, so the preference performs no default
        // action of its own.
        return true;
    }
}
