// Stands in for the store app's billing service (bound with the action
// "com.android.vending.billing.MarketBillingService.BIND"): a store where billing is unavailable.
// Every request is answered RESULT_BILLING_UNAVAILABLE (3), with no buy page and no order.
package com.market.billing.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class StoreBillingService extends Service {
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    final MarketBillingServiceStub binder = new MarketBillingServiceStub() {
        public Bundle sendBillingRequest(Bundle request) {
            Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            response.putLong("REQUEST_ID", -1);
            return response;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
