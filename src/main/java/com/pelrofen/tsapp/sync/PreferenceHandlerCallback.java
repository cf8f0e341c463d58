/*
 * Handles refresh messages for a SyncPreference on the handler's thread. Message 133 only redraws
 * the preference. Message 137 redraws it and then, depending on the stored progress value, either
 * shows the storage-limit dialog or starts a manual sync action.
 */
package com.pelrofen.tsapp.sync;

import android.os.Handler;
import android.os.Message;

class PreferenceHandlerCallback implements Handler.Callback {
    
    final SyncPreference preference;
    
    PreferenceHandlerCallback(SyncPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 133:
                preference.notifyChanged();
                break;
            
            case 137:
                preference.notifyChanged();
                if (preference.progress >= 100.0f) {
                    SyncUtil.showStorageLimitDialog(preference.getContext());
                } else {
                    SyncUtil.startSyncAction(preference.getContext(),
                        "com.pelrofen.camscanner_SYNC_MANUNAL");
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
    
}
