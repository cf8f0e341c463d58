/*
 * Callback that receives the current list of upload files whenever it changes.
 */
package com.pelrofen.camscanner.service;

import com.pelrofen.webstorage.UploadFile;

import java.util.ArrayList;

public interface UploadFilesListener
{
    public void onFilesChanged(ArrayList<UploadFile> files);
}
