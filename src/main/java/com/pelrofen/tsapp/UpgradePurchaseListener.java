/*
 * Receives purchase begin and end events for the upgrade screen. A request remembers the sending
 * activity and starts the in-app billing activity only for Google Play. It also sends a tracker
 * event and an action log for each payment method. A successful finish unbinds billing and logs a
 * success event for three methods. It then finishes both the sender and the upgrade activity,
 * clears the global purchase listener and shows a success toast. A failed finish is only logged.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.widget.Toast;

import com.pelrofen.billing.BillingUtil;
import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseApi;
import com.pelrofen.purchase.PurchaseListener;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

class UpgradePurchaseListener implements PurchaseListener {
	
	/**
	 * Activity that sent the last purchase request; it is used for tracker events, finished after
	 * a success and then cleared.
	 */
	private Activity purchaseActivity;
	
	final AccountUpgradeLocalActivity upgradeActivity;
	
	UpgradePurchaseListener(AccountUpgradeLocalActivity activity){
		
		upgradeActivity = activity;
	}
	
	@Override
	public void onPurchaseRequested(final int methodCompare, Activity curSender) {
        Logger.debug("AccountUpgradeLocalActivity", "onPurchaseBegin() type=" + methodCompare);
        purchaseActivity = curSender;
        // Each method maps to event 1311x: Google Play 0, Alipay 1, RESERVED_B 2, RESERVED_C 3,
        // PayPal 4, Stripe 5; an unknown method is only logged.
        if (methodCompare == PurchaseApi.METHOD_GOOGLE_PLAY) {
        	// Only Google Play opens a purchase screen here; the other methods only record the
        	// choice.
        	upgradeActivity.startIapActivity(purchaseActivity);
        	TrackerUtil.sendEvent2(purchaseActivity, 
                    "UpgradeAccountToPremium", 
                    "Button Action", 
                    "Purchase premium by googleplay", 
                    13110L);
            ActionLogger.log(13110);
        } else if (methodCompare == PurchaseApi.METHOD_ALIPAY) {
            TrackerUtil.sendEvent2(purchaseActivity, 
                    "UpgradeAccountToPremium", 
                    "Button Action", 
                    "Purchase premium by alipay", 
                    13111L);
            ActionLogger.log(13111);
        } else if (methodCompare == PurchaseApi.METHOD_RESERVED_B) {
            TrackerUtil.sendEvent2(purchaseActivity, 
                    "UpgradeAccountToPremium", 
                    "Button Action", 
                    "Purchase premium by mobile online", 
                    13112L);
            ActionLogger.log(13112);
        } else if (methodCompare == PurchaseApi.METHOD_RESERVED_C) {
            TrackerUtil.sendEvent2(purchaseActivity, 
                    "UpgradeAccountToPremium", 
                    "Button Action", 
                    "Purchase premium by PC(view guide)", 
                    13113L);
            ActionLogger.log(13113);
        } else if(methodCompare == PurchaseApi.METHOD_PAYPAL) {
            TrackerUtil.sendEvent2(purchaseActivity, 
                    "UpgradeAccountToPremium", 
                    "Button Action", 
                    "Purchase premium by Paypal", 
                    13114L);
            ActionLogger.log(13114);
        } else if (methodCompare == PurchaseApi.METHOD_STRIPE) {
            TrackerUtil.sendEvent2(purchaseActivity, 
                    "UpgradeAccountToPremium", 
                    "Button Action", 
                    "Purchase premium by Stripe", 
                    13115L);
            ActionLogger.log(13115);
        }
    }

	@Override
	public void onPurchaseFinished(final int methodCompare, final boolean success) {
        Logger.debug("AccountUpgradeLocalActivity", "onPurchaseEnd() type=" + methodCompare + "  success:" + success);
        if (success) {
            // If a service intent is stored, that binding is unbound and the intent is cleared, so
            // a later finish uses the plain unbind.
            if (upgradeActivity.serviceIntent != null) {
                BillingUtil.unbindBillingService(upgradeActivity.getApplicationContext(), upgradeActivity.serviceIntent);
                upgradeActivity.serviceIntent = null;
            } else {
                BillingUtil.unbindBillingService(upgradeActivity.getApplicationContext());
            }
            // Success tracker ids are 1321x for Google Play, Alipay and RESERVED_B, while the
            // action log reuses the 1311x request ids; the other methods send no success event.
            if (methodCompare == PurchaseApi.METHOD_GOOGLE_PLAY) {
                TrackerUtil.sendEvent2(purchaseActivity,
                        "UpgradeAccountToPremium",
                        "Button Action",
                        "Purchase Premium Success by googleplay",
                        13210L);
                ActionLogger.log(13110);
            } else if (methodCompare == PurchaseApi.METHOD_ALIPAY) {
                TrackerUtil.sendEvent2(purchaseActivity,
                        "UpgradeAccountToPremium",
                        "Button Action",
                        "Purchase Premium Success by alipay",
                        13211L);
                ActionLogger.log(13111);
            } else if (methodCompare == PurchaseApi.METHOD_RESERVED_B) {
                TrackerUtil.sendEvent2(purchaseActivity,
                        "UpgradeAccountToPremium",
                        "Button Action",
                        "Purchase Premium Success by mobile online",
                        13212L);
                ActionLogger.log(13112);
            }

            // The sender is finished before the upgrade activity and then set to null, so a repeat
            // finish doesn't close it twice.
            if (purchaseActivity != null) {
                purchaseActivity.finish();
                purchaseActivity = null;
            }

            upgradeActivity.finish();
            // Clearing the global listener stops later purchase events from reaching this
            // instance.
            PurchaseApi.setPurchaseListener(null);
            // The toast uses the application context because the upgrade activity has just been
            // finished.
            Toast.makeText(upgradeActivity.getApplicationContext(),
                    R.string.a_msg_purchase_vip_success,
                    Toast.LENGTH_LONG).show();
        }
    }

}
