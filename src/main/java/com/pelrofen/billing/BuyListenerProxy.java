/*
 * Sending side of BuyListener for a listener in another process. Each callback writes the
 * interface token and its boolean to the remote binder as a blocking call and rethrows any remote
 * exception.
 */
package com.pelrofen.billing;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BuyListenerProxy implements BuyListener {
    private IBinder remote;

    BuyListenerProxy(IBinder remote2) {
        this.remote = remote2;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    @Override // com.pelrofen.billing.BuyListener
    public void onBillFinish2(boolean ok) throws RemoteException {
        // Booleans travel as the int 1 or 0, because the stub reads an int and treats any nonzero
        // value as true.
        int i = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.pelrofen.csbilldt.IBuyListener");
            if (ok) {
                i = 1;
            }
            _data.writeInt(i);
            // Code 1 is the finish callback and code 2 below is start; both must match
            // BuyListenerStub.onTransact.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // com.pelrofen.billing.BuyListener
    public void onBillStart(boolean started) throws RemoteException {
        int i = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.pelrofen.csbilldt.IBuyListener");
            if (started) {
                i = 1;
            }
            _data.writeInt(i);
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
