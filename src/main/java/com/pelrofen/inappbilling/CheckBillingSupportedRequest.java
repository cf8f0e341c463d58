/*
 * Checks billing support with the store and hands the answer to ResponseHandler inside the call
 * itself, so it returns BillingConstants.DEFAULT_REQUEST_ID instead of a store-issued id.
 */
package com.pelrofen.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the store whether billing (of the item type, when given) is supported and tells the
 * purchase listener.
 */
public class CheckBillingSupportedRequest extends BillingRequest {
    final String itemType;

    public CheckBillingSupportedRequest(BillingService service, String itemType) {
        super(service, -1);
        this.itemType = itemType;
    }

    @Override
    protected long executeRequest() throws RemoteException {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        if (itemType != null) {
            // An item type needs API version 2; without one the request stays at version 1.
            request.putInt("API_VERSION", 2);
            request.putString("ITEM_TYPE", itemType);
        }
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        logResponseCode("checkBillingSupported", response);
        ResponseHandler.notifyBillingSupported(
                response.getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK.ordinal());
        return BillingConstants.DEFAULT_REQUEST_ID;
    }
}
