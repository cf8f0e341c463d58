// Stands in for the store's market billing AIDL stub: the binder side of MarketBillingService and
// asInterface, which gives the local object or a proxy that sends the Bundle through the binder.
package com.market.billing.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MarketBillingServiceStub extends Binder implements MarketBillingService {
    static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    public MarketBillingServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static MarketBillingService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof MarketBillingService) {
            return (MarketBillingService) iin;
        }
        return new MarketBillingService() {
            public IBinder asBinder() {
                return obj;
            }

            public Bundle sendBillingRequest(Bundle request) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Request and answer travel in Parcel.writeBundle form, unlike AIDL-generated
                    // code, which writes an int flag (1, or 0 for null) before the Bundle, so this
                    // proxy matches only this onTransact.
                    data.writeBundle(request);
                    obj.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        };
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Bundle response = sendBillingRequest(data.readBundle(getClass().getClassLoader()));
        reply.writeNoException();
        reply.writeBundle(response);
        return true;
    }
}
