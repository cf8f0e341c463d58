/*
 * Callback pair through which the purchase screens report the chosen method and whether a purchase
 * finished successfully.
 */
package com.pelrofen.purchase;

import android.app.Activity;

public interface PurchaseListener
{
	//requestCode 购买的类型
	public void onPurchaseRequested(int requestCode, Activity activity);
	
	public void onPurchaseFinished(int requestCode, boolean success);
}
