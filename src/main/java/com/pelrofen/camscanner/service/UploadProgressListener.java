/*
 * Bridges webstorage ProgressListener events to UploadService. Each per-file update is logged and
 * then forwarded with the public progress field as a third value, so callers should set that field
 * beforehand.
 */
package com.pelrofen.camscanner.service;

import com.pelrofen.settings.Logger;
import com.pelrofen.webstorage.ProgressListener;

class UploadProgressListener implements ProgressListener {
    public long progress;

    /**
     * service that uses this progress listener
     */
    final UploadService service;
    
    UploadProgressListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(String uploadFileId, int progress) {
        Logger.verbose("UploadService", "uploading "+uploadFileId+" "+progress);
        service.onFileProgress(uploadFileId, progress, this.progress);
    }
}
