/*
 * Receiving side of OcrListener: a subclass implements the three callbacks, and this Binder
 * decodes incoming transactions into calls to them. asInterface returns the object itself when the
 * binder is local and registered under the descriptor. Otherwise it wraps the binder in an
 * OcrListenerProxy, so callers use one interface either way.
 */
package com.pelrofen.ocrapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OcrListenerStub extends Binder implements OcrListener {

    public OcrListenerStub() {
        // Registers this object under the descriptor, which is what lets queryLocalInterface
        // return it within the same process.
        this.attachInterface(this, "com.pelrofen.ocrapi.IOcrListener");
    }
    
    public static OcrListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.pelrofen.ocrapi.IOcrListener");
        if (iin != null && iin instanceof OcrListener) {
            return (OcrListener)iin;
        }
        return new OcrListenerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
        // Answers descriptor queries from the Binder framework.
        case INTERFACE_TRANSACTION: {
            reply.writeString("com.pelrofen.ocrapi.IOcrListener");
            return true;
        }
        case 1: {
            // Checks the token the proxy wrote first. A mismatch throws instead of decoding the
            // wrong data.
            data.enforceInterface("com.pelrofen.ocrapi.IOcrListener");
            final long taskId = data.readLong();
            onProgress(taskId);
            // Writing no exception lets the proxy's readException return normally.
            reply.writeNoException();
            return true;
        }
        case 2: {
            data.enforceInterface("com.pelrofen.ocrapi.IOcrListener");
            final long _taskId = data.readLong();
            final String _chars = data.readString();
            onText(_taskId, _chars);
            reply.writeNoException();
            return true;
        }
        case 3: {
            data.enforceInterface("com.pelrofen.ocrapi.IOcrListener");
            final long taskId = data.readLong();
            final boolean ret = (data.readInt() != 0);
            final String message = data.readString();
            onResult(taskId, ret, message);
            reply.writeNoException();
            return true;
        }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
