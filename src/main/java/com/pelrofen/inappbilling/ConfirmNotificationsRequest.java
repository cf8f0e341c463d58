/*
 * Billing request that tells the market the given notification ids have been handled, sending them
 * in one CONFIRM_NOTIFICATIONS bundle through the bound remote service.
 */
package com.pelrofen.inappbilling;

import android.os.Bundle;
import android.os.RemoteException;

public class ConfirmNotificationsRequest extends BillingRequest {

    final String[] notificationIds;
	final BillingService service;

    public ConfirmNotificationsRequest(BillingService service, 
    		int startId, 
    		String[] notificationIds) {
        super(service, 
                startId);
        this.service = service;
        this.notificationIds = notificationIds;
    }

	@Override
	protected long executeRequest() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        logResponseCode("confirmNotifications", response);
        // The returned id is what handleResponse later uses to match the response code; a bundle
        // without one yields DEFAULT_REQUEST_ID, -1.
        return response.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
	}
}
