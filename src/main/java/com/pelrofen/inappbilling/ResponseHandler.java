/*
 * Static relay between the billing service and whichever PurchaseListener is registered.
 * BillingService and the request code call the notify methods, and each one forwards only if a
 * listener is set. Events that arrive while no listener is registered are therefore dropped.
 * hasListener lets BillingService pick a fallback path in that case.
 */
package com.pelrofen.inappbilling;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelrofen.inappbilling.network.VipPropertyUpdater;

public class ResponseHandler {
	
	private static PurchaseListener listener;

    /**
     * Sets the listener that is notified of purchase events.
     * 
     * @param listener the listener to be notified
     */
    public static synchronized void setListener(PurchaseListener listener) {
        ResponseHandler.listener = listener;
    }
    
    /**
     * Clears unconditionally: the argument is ignored, so whatever listener is set is removed, not
     * only the one passed in.
     */
    public static synchronized void clearListener(PurchaseListener listener) {
    	ResponseHandler.listener = null;
    }

	public static void notifyBillingSupported(boolean supported) {
		if(listener != null) {
			listener.onBillingSupported(supported);
		}
	}
	
    public static void startIntent(PendingIntent intent, Intent intentRequest) {
        // Without a listener there is no activity to launch the purchase screen from, so the
        // pending intent is not sent.
        if(listener == null) {
        	VipPropertyUpdater.logDebug("ResponseHandler", "UI is not running");
            return;
        }

        listener.startPurchaseIntent(intent, intentRequest);
    }
    
    public static void notifyPurchaseStateChanged(Context ctx, PurchaseState purchaseState, 
    		String itemId, 
    		String orderId, 
    		long purchaseTime, 
    		String developerPayload, 
    		String purchaseToken) {
		if(listener != null) {
			listener.onPurchaseStateChange2(purchaseState, itemId, purchaseTime, developerPayload, purchaseToken);
		}
    }
    
    public static void notifySignatureChecked(String signedData, String signature) {
    	if(listener != null) {
    		Log.d("ResponseHandler", "checkSignByServer  listener is not null" );
    		listener.onSignatureChecked(signedData, signature);
		} else {
			Log.d("ResponseHandler", "checkSignByServer  listener is null" );
		}
    }
    
    public static void notifyRequestPurchaseResponse(Context ctx, RequestPurchaseRequest request, ResponseCode response) {
		if(listener != null) {
			listener.onRequestPurchaseResponse2(request, response);
		}
    }
    
    /**
     * BillingService uses this to choose between handing signed data to the listener and starting
     * a SignCheckThread server check.
     */
    public static boolean hasListener() {
    	return listener != null;
    }

}
