/*
 * Asks the store for the signed order details behind the notification ids it sent; the answer
 * arrives later under the REQUEST_ID returned here.
 */
package com.pelrofen.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the store for the signed orders behind notification ids, with a nonce that
 * PurchaseVerifier checks.
 */
public class GetPurchaseInformationRequest extends BillingRequest {
    final String[] notifyIds;

    public GetPurchaseInformationRequest(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long executeRequest() throws RemoteException {
        // The nonce is made with the application context and removed again if the call throws, so
        // a request that never reached the store leaves no nonce waiting.
        long nonce = PurchaseVerifier.generateNonce(service.getApplicationContext());
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        try {
            Bundle response = BillingService.billingService.sendBillingRequest(request);
            logResponseCode("getPurchaseInformation", response);
            return response.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
        } catch (RemoteException e) {
            PurchaseVerifier.removeNonce(nonce, service.getApplicationContext());
            throw e;
        }
    }
}
