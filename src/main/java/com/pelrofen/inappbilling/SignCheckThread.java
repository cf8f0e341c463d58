/*
 * Background thread that sends a purchase's signature and signed data to VipPropertyUpdater's
 * server check and shows a toast on success; BillingService starts it only when no listener is
 * registered.
 */
package com.pelrofen.inappbilling;

import android.widget.Toast;

import com.pelrofen.inappbilling.network.VipPropertyUpdater;

class SignCheckThread extends Thread {
	final BillingService service;
    private final String signedData;
    private final String signature;
    
    SignCheckThread(BillingService service, String signature, String signedData) {
    	this.service = service;
    	this.signature = signature;
    	this.signedData = signedData;
    }
    
	@Override
	public void run() {
		boolean checked = VipPropertyUpdater.updateVipProperty("google_play", 
				signature, 
				signedData);
		// A failed check produces no message.
		if(checked) {
			try {
    			Toast.makeText(service.getApplicationContext(), 
    					"Congrats! You' ve purchased successfully.", 
    					Toast.LENGTH_LONG).show();
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
		}
	}
	
}
