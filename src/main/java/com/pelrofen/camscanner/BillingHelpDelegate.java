/*
 * Drives in-app billing for a BillingHelpActivity. onCreate builds the billing client from the
 * public key, enables debug logging, attaches the purchase listener and starts setup with a setup
 * listener. purchaseItem runs a BillingCheckTask on a new thread, onActivityResult hands results
 * to the client, and onDestroy disposes of the client.
 */
package com.pelrofen.camscanner;

import android.content.Intent;
import android.os.Bundle;

import com.pelrofen.billing.BillingUtil;
import com.pelrofen.inappbilling.error.BillingClient;
import com.pelrofen.inappbilling.error.BillingListener;

class BillingHelpDelegate extends ActivityLifecycleHelper {
	BillingClient billing;
	BillingListener billingListener;
	final BillingHelpActivity activity2;

	BillingHelpDelegate(BillingHelpActivity activity) {
		super(activity);
		this.activity2 = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		billing = new BillingClient(activity2, BillingUtil.getPublicKey());
		billing.enableDebugLogging(true, "BillingHelpActivity");
		billingListener = new BillingPurchaseListener(this);
		billing.startSetup(new BillingSetupListener(this));
	}

	@Override
	public void onDestroy() {
		if (billing != null) {
			billing.dispose();
			// Clearing the reference is what lets onActivityResult tell that teardown has
			// happened.
			billing = null;
		}
	}

	public void purchaseItem(String product_item_name, String prefix) {
		new Thread(new BillingCheckTask(this, prefix, product_item_name)).start();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Once onDestroy has cleared the client, results are reported as unhandled (false) instead
		// of being passed on.
		boolean result = billing != null && billing.handleActivityResult(requestCode, resultCode, data);
		return result;
	}
}
