/*
 * Binder interface through which the billing service reports purchase start and finish results.
 */
package com.pelrofen.billing;

import android.os.IInterface;
import android.os.RemoteException;

public interface BuyListener extends IInterface {
    void onBillFinish2(boolean z) throws RemoteException;

    void onBillStart(boolean z) throws RemoteException;
}
