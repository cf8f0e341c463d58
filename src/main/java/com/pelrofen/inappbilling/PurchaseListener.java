package com.pelrofen.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.pelrofen.inappbilling.network.VipPropertyUpdater;

import java.lang.reflect.Method;

/**
 * Receives billing notifications forwarded by {@link ResponseHandler} and starts
 * purchase intents on the given activity.
 */
public abstract class PurchaseListener {
	
    private final Activity activity;
	
	private Method startIntentSenderMethod;
	
    private Object[] startIntentSenderArgs;
    
    private static final Class[] START_INTENT_SENDER_PARAM_TYPES = {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };

    public PurchaseListener(Activity activity) {
        this.startIntentSenderArgs = new Object[5];
        this.activity = activity;
        this.loadStartIntentSender();
    }
    
    private void loadStartIntentSender() {
        try {
            startIntentSenderMethod = activity.getClass().getMethod("startIntentSender",
                    START_INTENT_SENDER_PARAM_TYPES);
        } catch (SecurityException e) {
            startIntentSenderMethod = null;
        } catch (NoSuchMethodException e) {
            startIntentSenderMethod = null;
        }
    }
    
    void startPurchaseIntent(PendingIntent pendingIntent, Intent intent) {
        if(startIntentSenderMethod != null) {
            try {
                startIntentSenderArgs[0] = pendingIntent.getIntentSender();
                startIntentSenderArgs[1] = intent;
                startIntentSenderArgs[2] = 0;
                startIntentSenderArgs[3] = 0;
                startIntentSenderArgs[4] = 0;
                startIntentSenderMethod.invoke(activity, startIntentSenderArgs);
            } catch (Exception e) {
                VipPropertyUpdater.logException("PurchaseListener", "error starting activity", e);
            }
        } else {
            try {
                pendingIntent.send(activity, 0 /* code */, intent);
            } catch (PendingIntent.CanceledException e) {
                VipPropertyUpdater.logException("PurchaseListener", "error starting activity", e);
            }
        }
    }
    
    /**
     * Called with the response code for a purchase request.
     * @param _request the RequestPurchaseRequest object used to request the purchase
     * @param resultCode the server response code
     */     
    public abstract void onRequestPurchaseResponse2(RequestPurchaseRequest _request, ResponseCode resultCode);
    
    /**
     * Called when the purchase state of an item changes.
     * @param purchaseState the new purchase state
     * @param productId the unique ID for the in-app product
     * @param purchaseTime the time the product was purchased
     * @param developerPayload the developer provided "payload" associated with the order
     * @param purchaseToken the purchase token
     */
    public abstract void onPurchaseStateChange2(PurchaseState purchaseState, 
    		String productId, 
    		long purchaseTime, 
    		String developerPayload, 
    		String purchaseToken);
    
    public abstract void onSignatureChecked(String signedData, String signature);
    public abstract void onBillingSupported(boolean supported);
}
