/*
 * Checks a Google Play VIP purchase: shows the progress dialog on the UI thread, updates the VIP
 * property from the product ID and payload on the calling thread, then posts the boolean result
 * back to the UI thread.
 */
package com.pelrofen.camscanner;

import com.pelrofen.billing.BillingUtil;

class BillingCheckTask implements java.lang.Runnable {

	final BillingHelpDelegate host;
	private final String productId;
	private final String payload;
	
	BillingCheckTask(BillingHelpDelegate billinghelpdelegate, String s, String s1) {
		host = billinghelpdelegate;
		productId = s;
		payload = s1;
	}
	
	public void run() {
		host.activity2.runOnUiThread(new ShowProgressRunnable(this));
		boolean flag = BillingUtil.updateVipProperty2("google_play", productId, payload);
		host.activity2.runOnUiThread(new BillingResultRunnable(this, flag, payload, productId));
	}
}
