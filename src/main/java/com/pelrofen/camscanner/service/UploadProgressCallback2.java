package com.pelrofen.camscanner.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What UploadService tells a registered client about each queued file: its start, its progress in
 * percent, and its end with the storage's result (0 uploaded, a negative code for a failure).
 */
public interface UploadProgressCallback2 extends IInterface {
	void onFileUploaded(String name, int progress, long queueId) throws RemoteException;

	void onUploadError(long docId, String name, int result, long queueId) throws RemoteException;

	void onUploadProgress(long docId, String name, int state, String path, long queueId) throws RemoteException;
}
