/*
 * Sending side of BuyCallback used when the service's binder is in another process. Each method
 * writes the interface token and the listener's binder into a pooled Parcel and sends it with a
 * fixed code. It then rethrows any exception the service wrote back. Codes 1 and 2 must match
 * BuyCallbackStub.onTransact.
 */
package com.pelrofen.billing;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BuyCallbackProxy implements BuyCallback {
    private IBinder remote;

    BuyCallbackProxy(IBinder remote2) {
        this.remote = remote2;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    @Override // com.pelrofen.billing.BuyCallback
    public void addListener(BuyListener listener) throws RemoteException {
        IBinder iBinder = null;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token lets the receiving stub's enforceInterface reject parcels meant for
            // another interface.
            _data.writeInterfaceToken("com.pelrofen.csbilldt.IBuyCallback");
            if (listener != null) {
                // A null listener is sent as a null binder, which the stub turns back into a null
                // BuyListener.
                iBinder = listener.asBinder();
            }
            _data.writeStrongBinder(iBinder);
            // Flags 0 makes this a blocking two-way call.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // com.pelrofen.billing.BuyCallback
    public void removeListener(BuyListener listener) throws RemoteException {
        IBinder iBinder = null;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.pelrofen.csbilldt.IBuyCallback");
            if (listener != null) {
                iBinder = listener.asBinder();
            }
            _data.writeStrongBinder(iBinder);
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
