/*
 * Sync success callback that resets the service's hasRequest field to 0 and logs the event.
 */
package com.pelrofen.tsapp.sync;

import com.pelrofen.settings.Logger;

class SyncOkHandler implements SyncOkListener {
    
    final SyncService service;
    
    SyncOkHandler(SyncService service) {
        this.service = service;
    }
    
    @Override
    public void onSyncOk() {
        service.hasRequest = 0;
        Logger.log("SyncService", "onSyncOk");
    }
    
}
