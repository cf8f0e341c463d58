/*
 * Receiving side of BuyListener: a Binder that decodes transactions 1 and 2 into onBillFinish2 and
 * onBillStart on a subclass such as BillFinishListener, then writes an empty success reply.
 * asInterface returns the object itself for a binder in the same process and a BuyListenerProxy
 * for a remote one.
 */
package com.pelrofen.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BuyListenerStub extends Binder implements BuyListener {
    public BuyListenerStub() {
        attachInterface(this, "com.pelrofen.csbilldt.IBuyListener");
    }

    public static BuyListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.pelrofen.csbilldt.IBuyListener");
        if (iin == null || !(iin instanceof BuyListener)) {
            return new BuyListenerProxy(obj);
        }
        return (BuyListener) iin;
    }

    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Starts false on each call and becomes true only for a nonzero int, so 1 gives true and 0
        // gives false.
        boolean _arg0 = false;
        switch (code) {
            case 1:
                // Throws SecurityException when the parcel's token names another interface.
                data.enforceInterface("com.pelrofen.csbilldt.IBuyListener");
                if (data.readInt() != 0) {
                    _arg0 = true;
                }
                onBillFinish2(_arg0);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.pelrofen.csbilldt.IBuyListener");
                if (data.readInt() != 0) {
                    _arg0 = true;
                }
                onBillStart(_arg0);
                reply.writeNoException();
                return true;
            // This is the platform's interface-descriptor query code, answered with this
            // interface's name.
            case 1598968902:
                reply.writeString("com.pelrofen.csbilldt.IBuyListener");
                return true;
            default:
                // Unknown codes fall through to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
