/*
 * Buy request: sends the item id and the optional developer payload. It then starts the store's
 * buy page from the returned PendingIntent or, when none comes back, reports the response code to
 * the purchase listener through ResponseHandler. itemFilePath is kept on the request but not sent.
 */
package com.pelrofen.inappbilling;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the store to buy an item; the store's buy page is started through the purchase listener.
 */
public class RequestPurchaseRequest extends BillingRequest {
    public final String itemId;
    final String itemFilePath;
    final String developerPayload;

    public RequestPurchaseRequest(BillingService service, String itemId, String itemFilePath, String developerPayload) {
        super(service, -1);
        this.itemId = itemId;
        this.itemFilePath = itemFilePath;
        this.developerPayload = developerPayload;
    }

    @Override
    protected long executeRequest() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        logResponseCode("requestPurchase", response);
        PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
        // No PURCHASE_INTENT means the store refused at once, so the code is reported now and the
        // default id is returned in place of a store id.
        if (pendingIntent == null) {
            responseCodeReceived(ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE")));
            return BillingConstants.DEFAULT_REQUEST_ID;
        }
        // The buy page starts with an empty fill-in intent; the purchase result arrives later
        // under REQUEST_ID.
        ResponseHandler.startIntent(pendingIntent, new Intent());
        return response.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
    }

    @Override
    protected void responseCodeReceived(ResponseCode responseCode) {
        ResponseHandler.notifyRequestPurchaseResponse(service, this, responseCode);
    }
}
