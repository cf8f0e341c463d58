/*
 * Connection callback that startBuyActivity wraps in a ProxyServiceConnection, so the shared
 * BillFinishListener is registered with the service only while it is bound.
 */
package com.pelrofen.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.settings.Logger;

class BillingServiceListener implements ServiceConnection {
    BillingServiceListener() {
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName name) {
        // The proxy calls this before clearing billingCallback, so the removal still reaches the
        // service.
        BillingUtil.removeListener(BillingUtil.billingListener);
        Logger.log("BillingUtil", "onServiceDisconnected");
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The proxy has already stored billingCallback by now, so this registration is not
        // skipped.
        BillingUtil.addListener(BillingUtil.billingListener);
        Logger.log("BillingUtil", "onServiceConnected");
    }
}
