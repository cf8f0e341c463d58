/*
 * Receiving side of BuyCallback: a Binder whose onTransact turns codes 1 and 2 into addListener
 * and removeListener calls that subclasses implement. asInterface returns the local object when
 * caller and service share a process, and a BuyCallbackProxy otherwise.
 */
package com.pelrofen.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BuyCallbackStub extends Binder implements BuyCallback {
    public BuyCallbackStub() {
        // Attaching the descriptor lets queryLocalInterface find this object in the same process.
        attachInterface(this, "com.pelrofen.csbilldt.IBuyCallback");
    }

    public static BuyCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.pelrofen.csbilldt.IBuyCallback");
        // An object found under this descriptor that is not a BuyCallback is still wrapped in a
        // proxy.
        if (iin == null || !(iin instanceof BuyCallback)) {
            return new BuyCallbackProxy(obj);
        }
        return (BuyCallback) iin;
    }

    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.pelrofen.csbilldt.IBuyCallback");
                // The listener arrives as a binder and is wrapped by BuyListenerStub.asInterface,
                // so callbacks can travel back to the caller.
                addListener(BuyListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.pelrofen.csbilldt.IBuyCallback");
                removeListener(BuyListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            // This is the platform's interface-descriptor query code, answered with this
            // interface's name.
            case 1598968902:
                reply.writeString("com.pelrofen.csbilldt.IBuyCallback");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
