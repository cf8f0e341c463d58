/*
 * Service side of OcrRemote: a subclass implements the four operations, and onTransact decodes
 * codes 1 to 4 into calls to them. Each reply holds a no-exception marker followed by the boolean
 * result as 1 or 0, the layout that OcrRemoteProxy reads. asInterface hands back a local OcrRemote
 * when queryLocalInterface finds one, and otherwise an OcrRemoteProxy.
 */
package com.pelrofen.ocrapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OcrRemoteStub extends Binder implements OcrRemote {

    public static OcrRemote asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.pelrofen.ocrapi.IOcrRemote");
        if (iin != null && iin instanceof OcrRemote) {
            return (OcrRemote)iin;
        }
        return new OcrRemoteProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch(code) {
        case IBinder.INTERFACE_TRANSACTION: {
            reply.writeString("com.pelrofen.ocrapi.IOcrRemote");
            return true;
        }
        case 1: {
            // Rejects a parcel whose token does not match, before any field is read.
            data.enforceInterface("com.pelrofen.ocrapi.IOcrRemote");
            final long taskId = data.readLong();
            final int languages = data.readInt();
            final String imagePath = data.readString();
            final String outputPath = data.readString();
            boolean result = this.recognize(taskId, languages, imagePath, outputPath);
            // The marker has to come before the result to match the order in which the proxy reads
            // the reply.
            reply.writeNoException();
            reply.writeInt((result ? 1 : 0));
            return true;
        }
        case 2: {
            data.enforceInterface("com.pelrofen.ocrapi.IOcrRemote");
            boolean result = this.isReady();
            reply.writeNoException();
            reply.writeInt((result ? 1 : 0));
            return true;
        }
        case 3: {
            data.enforceInterface("com.pelrofen.ocrapi.IOcrRemote");
            // Turns the received binder back into a listener: the local stub when it is in the
            // same process, or an OcrListenerProxy otherwise. A null binder gives a null listener.
            OcrListener listener = OcrListenerStub.asInterface(data.readStrongBinder());
            boolean result = this.registerListener(listener);
            reply.writeNoException();
            reply.writeInt((result ? 1 : 0));
            return true;
        }
        case 4: {
            data.enforceInterface("com.pelrofen.ocrapi.IOcrRemote");
            OcrListener listener = OcrListenerStub.asInterface(data.readStrongBinder());
            boolean result = this.unregisterListener(listener);
            reply.writeNoException();
            reply.writeInt((result ? 1 : 0));
            return true;
        }
        }
        
        // Codes not handled here go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
