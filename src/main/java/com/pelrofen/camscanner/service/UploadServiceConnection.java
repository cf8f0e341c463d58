package com.pelrofen.camscanner.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Sets UploadUtils.service before the client (if any) hears of the connection, so the client can
 * call UploadUtils at once.
 */
class UploadServiceConnection implements ServiceConnection {
	private final ServiceConnection conn;

	UploadServiceConnection(ServiceConnection conn) {
		this.conn = conn;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		UploadUtils.service = UploadServiceStub.asInterface(binder);
		if (conn != null) {
			conn.onServiceConnected(name, binder);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		UploadUtils.service = null;
		if (conn != null) {
			conn.onServiceDisconnected(name);
		}
	}
}
