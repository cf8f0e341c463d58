package com.pelrofen.camscanner.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The client's side of UploadProgressCallback2: a Binder, so that the service's
 * RemoteCallbackList can hold it. The service runs in the app's process and calls it directly.
 */
public abstract class UploadProgressCallbackStub extends Binder implements UploadProgressCallback2 {
	static final String DESCRIPTOR = "com.pelrofen.camscanner.service.UploadProgressCallback2";

	public UploadProgressCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
