/*
 * Delivers a Google Play purchase result on the UI thread by passing METHOD_GOOGLE_PLAY and the
 * captured success flag to the upgrade activity's purchase listener.
 */
package com.pelrofen.tsapp;

import com.pelrofen.purchase.PurchaseApi;

class PurchaseRunnable implements Runnable {
	
	final GooglePlayCallback owner;
	private final boolean success;
	
	PurchaseRunnable(GooglePlayCallback owner,final boolean success){
		
		this.owner = owner;
		this.success = success;
	}
	
    @Override
	public void run() {
		owner.upgradeActivity.purchaseListener.onPurchaseFinished(PurchaseApi.METHOD_GOOGLE_PLAY, success);
	}
}
