/*
 * Operations of the OCR service: a readiness check, recognition of an image into an output path
 * for a task id and an int of languages, and registration of listeners for callbacks.
 */
package com.pelrofen.ocrapi;

import android.os.IInterface;
import android.os.RemoteException;

public interface OcrRemote extends IInterface {

    public boolean isReady() throws RemoteException;
    
    public boolean recognize(final long taskId, final int languages, 
            final String imagePath, final String outputPath) throws RemoteException;
    
    public boolean registerListener(final OcrListener listener) throws RemoteException;
    
    public boolean unregisterListener(final OcrListener listener) throws RemoteException;
}
