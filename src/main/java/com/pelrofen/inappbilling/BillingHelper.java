package com.pelrofen.inappbilling;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BillingHelper {
	private static BillingHelper instance;
	
	private BillingService billingService;
	
	private BillingHelper() {}
	
	public static BillingHelper getInstance() {
		synchronized(BillingHelper.class) {
			if(instance == null) {
				instance = new BillingHelper();
			}
			
			return instance;
		}
	}
	
	public void initialize(Context ctx) {
		
		this.billingService = new BillingService();
		
		this.billingService.attachContext(ctx);
	}
	
	public void setPublicKey(String publicKey, Context ctx) {
		PurchaseVerifier.publicKey = publicKey;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putString("PUBLISH_KEY", publicKey).commit();
		
	}
	
    /**
     * Checks if in-app billing is supported.
     * 
     * @return true if in-app billing is supported on this device
     */
    public boolean checkBillingSupported(String subscription) {
        return billingService.checkBillingSupported(subscription);
    }

	
    /**
     * Sets the listener that's notified when the transaction completes.
     * 
     * @param listener the listener
     */
    public void setPurchaseListener(PurchaseListener listener) {
    	ResponseHandler.setListener(listener);
    }
    
    public void clearPurchaseListener() {
    	ResponseHandler.clearListener(null);
    }
    
    /**
     * Requests that the given in-app-item be purchased via in-app billing using the given 
     * payload.
     * 
     * @param itemId the in-app-item to purchase
     * @param itemFilePath file path for the item to purchase
     * @param developerPayload an optional token that is returned with the transaction
     */
    public void requestPurchase(String itemId, String itemFilePath, String developerPayload)  {
    	billingService.requestPurchase(itemId, itemFilePath, developerPayload);
    }

}
