package com.pelrofen.camscanner.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The client's side of ScanProgressCallback: a Binder, so that the service's RemoteCallbackList
 * can hold it. The service runs in the app's process and calls it directly.
 */
public abstract class ScanProgressCallbackStub extends Binder implements ScanProgressCallback {
    static final String DESCRIPTOR = "com.pelrofen.camscanner.service.ScanProgressCallback";

    public ScanProgressCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
