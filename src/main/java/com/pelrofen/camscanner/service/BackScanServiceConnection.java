package com.pelrofen.camscanner.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Wraps a client's connection: BackScanUtils.service is set before the client hears of the
 * connection, so the client can call BackScanUtils at once.
 */
class BackScanServiceConnection implements ServiceConnection {
    private final ServiceConnection conn;

    BackScanServiceConnection(ServiceConnection conn) {
        this.conn = conn;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BackScanUtils.service = BackScanServiceStub.asInterface(binder);
        conn.onServiceConnected(name, binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BackScanUtils.service = null;
        conn.onServiceDisconnected(name);
    }
}
