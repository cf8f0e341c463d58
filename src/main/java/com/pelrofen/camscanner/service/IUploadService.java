package com.pelrofen.camscanner.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.pelrofen.webstorage.UploadFile;
import com.pelrofen.webstorage.WebStorageAccount;

import java.util.List;

/**
 * The upload service's API (UploadUtils.service). Queue ids name the files the service queued;
 * UploadServiceProxy sends the same ten calls, in this order, as transactions 1 to 10.
 */
public interface IUploadService extends IInterface {
	void registerCallback(UploadProgressCallback2 callback) throws RemoteException;

	void unregisterCallback(UploadProgressCallback2 callback) throws RemoteException;

	/** Queues a file that ended (failed or cancelled) once more, to the folder and account given. */
	void startUpload(long queueId, String destPath, WebStorageAccount account) throws RemoteException;

	void uploadPaths(List<String> paths, String destPath, WebStorageAccount account) throws RemoteException;

	void uploadFiles(List<UploadFile> files, String destPath, WebStorageAccount account) throws RemoteException;

	/** One record per queued, running or ended file: docId?result?fileName?progress?queueId. */
	List<String> getPendingPaths() throws RemoteException;

	void cancelUpload(long queueId) throws RemoteException;

	void deleteUpload(long queueId) throws RemoteException;

	void cancelAll() throws RemoteException;

	boolean isUploading() throws RemoteException;
}
