package com.pelrofen.camscanner.service;

import com.pelrofen.webstorage.UploadFile;

import java.util.ArrayList;

/**
 * the interface for UploadService clients to report uploading progress
 */
public interface UploadProgressCallback {
    /**
     * delegate for UploadService to update the progress of uploading
     */
    public void onProgress(int progress);
    
    /**
     * call back from UploadService with the uploading files and progress
     */
    public void onFilesProgress(ArrayList<UploadFile> fileList, int progress);
}
