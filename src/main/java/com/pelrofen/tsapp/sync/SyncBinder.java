/*
 * Binder that carries a SyncService reference; SyncServiceConnection casts the IBinder it receives
 * to this class and calls getService to reach the service directly.
 */
package com.pelrofen.tsapp.sync;

import android.os.Binder;

public class SyncBinder extends Binder {
    
    final SyncService service;
    
    public SyncBinder(SyncService service) {
        super();
        this.service = service;
    }
    
    public SyncService getService() {
        return service;
    }
    
}
