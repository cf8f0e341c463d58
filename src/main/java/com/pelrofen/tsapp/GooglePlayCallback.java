/*
 * Carries billing callbacks to the UI thread. A finished bill forwards its success flag through
 * PurchaseRunnable, and a start with billing unavailable shows a toast.
 */
package com.pelrofen.tsapp;

import com.pelrofen.billing.BuyListenerStub;

class GooglePlayCallback extends BuyListenerStub {

	final AccountUpgradeLocalActivity upgradeActivity;
	
	GooglePlayCallback(AccountUpgradeLocalActivity activity){
		
		upgradeActivity = activity;
	}
	
	@Override
	public void onBillFinish2(final boolean success) {
		upgradeActivity.runOnUiThread(new PurchaseRunnable(this,success));
	}
	
	@Override
	public void onBillStart(boolean isAvailable0) {
		// A start with billing available does nothing here.
		if (!isAvailable0) {
			upgradeActivity.runOnUiThread(new GooglePlayUnavailableRunnable(this));
		}
	}
}
