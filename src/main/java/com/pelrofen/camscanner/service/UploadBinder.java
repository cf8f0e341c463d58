/*
 * Binder stub that forwards each upload command to an UploadService held through a WeakReference,
 * so the binder does not keep the service alive. Callback registration goes into the service's
 * callbacks list. Pending paths, uploads, deletes and cancellations are handled by the service's
 * own methods. This class adds no state of its own.
 */
package com.pelrofen.camscanner.service;

import com.pelrofen.webstorage.UploadFile;
import com.pelrofen.webstorage.WebStorageAccount;

import java.lang.ref.WeakReference;
import java.util.List;

class UploadBinder extends UploadServiceStub {
    WeakReference<UploadService> serviceRef;

    public UploadBinder(UploadService service) {
        this.serviceRef = new WeakReference<UploadService>(service);
    }

    @Override
    public List<String> getPendingPaths() {
        return serviceRef.get().getPendingPaths();
    }

    @Override
    public void registerCallback(UploadProgressCallback2 callback) {
        this.serviceRef.get().callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(UploadProgressCallback2 callback) {
        this.serviceRef.get().callbacks.unregister(callback);
    }

	@Override
	public void startUpload(long taskId, String webStorageName,
			WebStorageAccount wsAccount) {
		// The web storage name and account are passed through as received, together with a fixed
		// fourth argument of 10 whose handling belongs to UploadService.startUpload.
		serviceRef.get().startUpload(taskId, webStorageName, wsAccount, 10);
	}

	@Override
    public void uploadPaths(List<String> paths, String destPath, WebStorageAccount wsAccount){
        this.serviceRef.get().uploadPaths(paths, destPath, wsAccount);
	}
    @Override
    public void uploadFiles(List<UploadFile> fileList, String destPath,
            WebStorageAccount wsAccount) {
       this.serviceRef.get().uploadFiles(fileList, destPath, wsAccount);
    }

    @Override
    public void deleteUpload(long taskId) {
       this.serviceRef.get().deleteUpload(taskId);
    }

    @Override
    public void cancelAll() {
        this.serviceRef.get().cancelAll();
    }

    @Override
    public void cancelUpload(long taskId) {
       this.serviceRef.get().cancelUpload(taskId);
    }
    
    @Override
    public boolean isUploading() {
        // Returns false once the service has been collected, so a binder that outlives its service
        // reports no upload in progress.
        if(serviceRef.get() != null) {
            return serviceRef.get().isUploading() ;
        }
        return false;
    }
}
