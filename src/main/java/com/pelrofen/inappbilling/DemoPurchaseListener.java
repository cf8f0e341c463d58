/*
 * Listener for the demo activity. It shows a toast when billing is not supported, and it logs
 * purchase state changes and purchase responses. Signature results are ignored.
 */
package com.pelrofen.inappbilling;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

class DemoPurchaseListener extends PurchaseListener {
    final ApiDemoActivity activity;

    /**
     * The activity is passed twice: once to PurchaseListener, which launches purchase intents on
     * it, and once kept here for its application context.
     */
    public DemoPurchaseListener(ApiDemoActivity activity, Activity demoActivity, Handler handler) {
        super(demoActivity);
        this.activity = activity;
    }    

    @Override
    public void onSignatureChecked(String data, String signature) {
    }
    
    @Override
    public void onBillingSupported(boolean supported) {
    	if(!supported) {
			Toast.makeText(activity.getApplicationContext(), 
					"InAppBilling is not supported", 
					Toast.LENGTH_LONG).show();
    	}
    }

    @Override
    public void onPurchaseStateChange2(PurchaseState purchaseState, String itemId,
            long purchaseTime, String developerPayload, String purchaseToken) {
        Log.i("ApiDemoActivity", "onPurchaseStateChange()   "
        		+ "itemId=" + itemId + "   "
        		+ "purchasestate=" + purchaseState + "    "
        		+ "developerPayload=" + developerPayload + " "
        		+ "purchaseToken=" + purchaseToken);
    }
  
    /**
     * Logs the response code received for a purchase request.
     * 
     * @param request
     *            the request that this response is for
     * @param responseCode
     *            the response code for the request
     */
    @Override
    public void onRequestPurchaseResponse2(RequestPurchaseRequest request,
            ResponseCode responseCode) {
        Log.d("ApiDemoActivity", "onRequestPurchaseResponse()  " + request.itemId + ": " + responseCode);
    }

	
}
