/*
 * Callbacks that an OCR service sends for each task id over Binder: progress, recognized text, and
 * a final success flag with a message.
 */
package com.pelrofen.ocrapi;

import android.os.IInterface;
import android.os.RemoteException;

public interface OcrListener extends IInterface {

    public void onProgress(long taskId) throws RemoteException;

    public void onText(long taskId, final String chars) throws RemoteException;
    
    public void onResult(long taskId, boolean ret, final String message) throws RemoteException;
}
