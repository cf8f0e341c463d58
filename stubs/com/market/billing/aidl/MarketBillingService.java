// Stands in for the store's market billing service interface (the store app's AIDL, outside the
// SDK): one call that takes a request Bundle and answers a response Bundle.
package com.market.billing.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
