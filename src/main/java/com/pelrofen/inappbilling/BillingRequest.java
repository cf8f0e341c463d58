/*
 * Base class of the requests sent to the store's billing service over the shared binder in
 * BillingService.billingService. runRequest first tries the call at once. If no binder is held, it
 * asks the service to bind and queues the request in pendingRequests, and returns false only when
 * binding cannot start. A request that yields an id of 0 or more is registered in
 * pendingRequestsById, so the store's later answer can be matched to it.
 */
package com.pelrofen.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;

import com.pelrofen.inappbilling.network.VipPropertyUpdater;

/**
 * A request to the store's billing service. Runs at once when the service is bound, otherwise
 * waits in BillingService.pendingRequests while the service binds.
 */
public abstract class BillingRequest {
    final BillingService service;
    private final int startId;
    protected long requestId;

    public BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    public int getStartId() {
        return startId;
    }

    public boolean runRequest() {
        if (runIfConnected()) {
            return true;
        }
        if (service.bindToMarketService()) {
            BillingService.pendingRequests.add(this);
            return true;
        }
        return false;
    }

    public boolean runIfConnected() {
        if (BillingService.billingService != null) {
            try {
                // Subclasses return the store's request id. Only ids of 0 or more are kept for
                // matching.
                requestId = executeRequest();
                if (requestId >= 0) {
                    BillingService.pendingRequestsById.put(requestId, this);
                }
                return true;
            } catch (RemoteException e) {
                VipPropertyUpdater.logWarning("BillingRequest", "remote billing service crashed");
                // Clearing the shared binder makes runRequest fall through to bindToMarketService
                // instead of calling a dead connection again.
                BillingService.billingService = null;
            }
        }
        return false;
    }

    protected abstract long executeRequest() throws RemoteException;

    protected void responseCodeReceived(ResponseCode responseCode) {
    }

    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        // Version 1 is the default. Subclasses may overwrite it, as CheckBillingSupportedRequest
        // does with 2 when an item type is given.
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

    protected void logResponseCode(String method, Bundle response) {
        ResponseCode responseCode = ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE"));
        VipPropertyUpdater.logDebug("BillingRequest", method + " received " + responseCode);
    }
}
