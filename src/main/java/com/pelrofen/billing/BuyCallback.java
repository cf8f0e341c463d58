/*
 * Binder interface for registering and unregistering BuyListener objects with the billing service.
 */
package com.pelrofen.billing;

import android.os.IInterface;
import android.os.RemoteException;

public interface BuyCallback extends IInterface {
    void addListener(BuyListener buyListener) throws RemoteException;

    void removeListener(BuyListener buyListener) throws RemoteException;
}
