/*
 * Handles a tap on the backup preference. After logging and tracking the action, it runs three
 * checks in order and shows a toast for the first one that fails; if all pass, it opens the backup
 * confirmation dialog through SettingUtil. The checks are the SyncUtil image-completeness test, a
 * document count above zero, and no running sync.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.preference.Preference;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncUtil;

class BackupPreferenceClickListener implements Preference.OnPreferenceClickListener {
    
    private final Activity activity;
    
    BackupPreferenceClickListener( Activity act ) {
        this.activity = act;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ActionLogger.log(2010);
        TrackerUtil.sendEvent2(activity, "Setting", "List Item Action", "Setting Backup", 2010L);

        Logger.info("SettingUtil", "setBackupClickListener export");
        
        if( !SyncUtil.isAllDocsJpgComplete(activity) ) {
            Logger.info("SettingUtil", "isAllDocsImageJpgComplete false");
            Toast.makeText(activity, R.string.a_msg_err_need_syncing_complete, Toast.LENGTH_LONG).show();
        } else if ( DocHelper.getDocumentCount(activity) <= 0 ) {
            Logger.info("SettingUtil", "setBackupClickListener nothing to export");
            Toast.makeText(activity, R.string.a_set_msg_not_need_backup, Toast.LENGTH_LONG).show();
        }
        else {
            SyncManager syncManager = SyncManager.getInstance(activity);
    		// A null SyncManager is treated as not syncing, so the dialog still opens.
    		if(syncManager != null && syncManager.isSyncing()) {
    			Logger.info("SettingUtil", "setBackupClickListener is syncing");
    			Toast.makeText(activity, R.string.a_msg_syncing_cannot_backup, Toast.LENGTH_LONG).show();
    		} else {
                Logger.logDeviceStatus(activity);
                // backup dialog
            	SettingUtil.showBackupConfirmDialog(activity);
    		}
        }
        // The click counts as handled in every branch, including those that only show a toast.
        return true;
    }
}
