package com.pelrofen.camscanner.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The service's side of IBackScanService (BackScanBinder fills it in). The service runs in the
 * app's process, so a client gets this same object back from the binder it is handed.
 */
public abstract class BackScanServiceStub extends Binder implements IBackScanService {
    static final String DESCRIPTOR = "com.pelrofen.camscanner.service.IBackScanService";

    public BackScanServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The service behind the binder of onServiceConnected; null for none. */
    public static IBackScanService asInterface(IBinder binder) {
        return binder == null ? null : (IBackScanService) binder.queryLocalInterface(DESCRIPTOR);
    }
}
