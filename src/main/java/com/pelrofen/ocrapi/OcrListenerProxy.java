/*
 * Sender side of OcrListener across processes. Each method writes the interface token and its
 * arguments into a Parcel, sends them with a transaction code, and rethrows any exception that the
 * receiver wrote into the reply. The codes 1, 2 and 3 and the argument order must match
 * OcrListenerStub.onTransact.
 */
package com.pelrofen.ocrapi;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class OcrListenerProxy implements OcrListener {

    private IBinder mRemote;

    OcrListenerProxy(IBinder remote) {
        mRemote = remote;
    }
    
    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onProgress(long taskId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.pelrofen.ocrapi.IOcrListener");
            data.writeLong(taskId);
            // Flags 0 make this a blocking call that waits for the reply.
            mRemote.transact(1, data, reply, 0);
            reply.readException();

        }
        finally {
            // The parcels go back to the pool in finally, even when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onText(long taskId, String chars) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.pelrofen.ocrapi.IOcrListener");
            data.writeLong(taskId);
            data.writeString(chars);
            mRemote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public void onResult(long taskId, boolean ret, String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.pelrofen.ocrapi.IOcrListener");
            data.writeLong(taskId);
            // The boolean travels as an int, and the stub reads any nonzero value as true.
            data.writeInt(ret ? 1 : 0);
            data.writeString(message);
            mRemote.transact(3, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

}
