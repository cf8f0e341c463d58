package com.pelrofen.camscanner.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What BackScanService tells a registered client about its tasks. The id of onProgress and
 * onError is the one the task was added with (the document's); onPageComplete names the new page.
 */
public interface ScanProgressCallback extends IInterface {
    public void onProgress(long id, int progress) throws RemoteException;

    /** The page is done: its id, its number in the document and the document's page count. */
    public void onPageComplete(long pageId, int pageNum, int pages) throws RemoteException;

    /** The page could not be made from the image (error -1). */
    public void onError(long id, int error) throws RemoteException;
}
