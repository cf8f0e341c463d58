/*
 * Client side of OcrRemote. Each call writes the IOcrRemote token and its arguments and transacts
 * with a blocking call. The codes are 1 for recognize, 2 for isReady, 3 for registerListener and 4
 * for unregisterListener. The call then rethrows any remote exception and reads an int as the
 * boolean result. The codes and field order must match OcrRemoteStub.onTransact.
 */
package com.pelrofen.ocrapi;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OcrRemoteProxy implements OcrRemote {

    private IBinder mRemote;
    
    OcrRemoteProxy(IBinder remote) {
        mRemote = remote;
    }
    
    @Override
    public IBinder asBinder() {
        return mRemote;
    }
    
    @Override
    public boolean recognize(long taskId, int languages, String imagePath, String outputPath) 
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.pelrofen.ocrapi.IOcrRemote");
            data.writeLong(taskId);
            data.writeInt(languages);
            data.writeString(imagePath);
            data.writeString(outputPath);
            mRemote.transact(1, data, reply, 0);
            reply.readException();
            // The stub writes its no-exception marker before the result, so readException has to
            // come first for readInt to find the value.
            result = (reply.readInt() != 0);
        }
        finally {
            // The parcels are recycled in finally, so a failed transaction does not leak them.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean isReady() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.pelrofen.ocrapi.IOcrRemote");
            mRemote.transact(2, data, reply, 0);
            reply.readException();
            result = (reply.readInt() != 0);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean registerListener(OcrListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.pelrofen.ocrapi.IOcrRemote");
            // The listener is sent as its binder so the service can call back through it. A null
            // listener writes a null binder.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            mRemote.transact(3, data, reply, 0);
            reply.readException();
            result = (reply.readInt() != 0);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public boolean unregisterListener(OcrListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.pelrofen.ocrapi.IOcrRemote");
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            mRemote.transact(4, data, reply, 0);
            reply.readException();
            result = (reply.readInt() != 0);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

}
