package com.pelrofen.camscanner.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The service's side of IUploadService (UploadBinder fills it in). In the app's process a client
 * gets this same object back from the binder; any other binder is reached through
 * UploadServiceProxy.
 */
public abstract class UploadServiceStub extends Binder implements IUploadService {
	static final String DESCRIPTOR = "com.pelrofen.camscanner.service.IUploadService";

	public UploadServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** The service behind the binder of onServiceConnected; null for none. */
	public static IUploadService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof IUploadService ? (IUploadService) local : new UploadServiceProxy(binder);
	}
}
