/*
 * Billing callback stub that lets clients add and remove BuyListener objects on a BuyVipService's
 * listeners list. Of the two services passed to the constructor, these methods use only the second
 * one, which is held weakly. The first is kept as a strong final field. Null listeners are
 * ignored.
 */
package com.pelrofen.camscanner.service;

import com.pelrofen.billing.BuyCallbackStub;
import com.pelrofen.billing.BuyListener;

import java.lang.ref.WeakReference;

/**
 * Binder for {@link BuyVipService} that holds the service via a {@link WeakReference}.
 */
class BuyVipBinder extends BuyCallbackStub {
    WeakReference<BuyVipService> serviceRef;
    
    final BuyVipService service;

    public BuyVipBinder(BuyVipService service, BuyVipService mService) {
        this.service = service;
        this.serviceRef = new WeakReference<BuyVipService>(mService);
    }

    @Override
    public void addListener(BuyListener listener){
        if (listener != null && serviceRef != null) {
            serviceRef.get().listeners.register(listener);
        }
    }

    @Override
    public void removeListener(BuyListener listener){
        if (listener != null && serviceRef != null) {
            serviceRef.get().listeners.unregister(listener);
        }
    }
}
