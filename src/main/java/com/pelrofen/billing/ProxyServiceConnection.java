/*
 * Wraps a caller's ServiceConnection so BillingUtil.billingCallback follows the bound billing
 * service. It is set on connect and cleared on disconnect, and the wrapped connection runs in
 * between.
 */
package com.pelrofen.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.settings.Logger;

class ProxyServiceConnection implements ServiceConnection {
    ServiceConnection delegate;

    public ProxyServiceConnection(ServiceConnection delegate2) {
        this.delegate = delegate2;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stored before the delegate runs, so a delegate such as BillingServiceListener can
        // register listeners at once.
        BillingUtil.billingCallback = BuyCallbackStub.asInterface(service);
        if (this.delegate != null) {
            this.delegate.onServiceConnected(name, service);
        }
        Logger.log("BillingUtil", "onServiceConnected");
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName name) {
        if (this.delegate != null) {
            this.delegate.onServiceDisconnected(name);
        }
        // Cleared after the delegate, so the delegate's removeListener call still reaches the
        // service.
        BillingUtil.billingCallback = null;
        Logger.log("BillingUtil", "onServiceDisconnected");
    }
}
