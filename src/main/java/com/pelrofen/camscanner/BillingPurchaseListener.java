package com.pelrofen.camscanner;

import com.pelrofen.inappbilling.error.BillingListener;
import com.pelrofen.inappbilling.error.ErrorInfo;
import com.pelrofen.inappbilling.error.Purchase;
import com.pelrofen.settings.Logger;

/**
 * Handles the result of a VIP purchase. On failure it reports to the buy service and closes the
 * activity; on success it hands on the order's JSON and its signature.
 */
class BillingPurchaseListener implements BillingListener {
	final BillingHelpDelegate helpActivity;

	BillingPurchaseListener(BillingHelpDelegate billinghelpdelegate) {
		helpActivity = billinghelpdelegate;
	}

	@Override
	public void onPurchaseFinished(ErrorInfo errorinfo, Purchase item) {
		Logger.info("BillingHelpActivity", "Purchase Vip Finished");
		// errorinfo is read first and must be non-null; item is only read on success.
		if (errorinfo.isFailure()) {
			Logger.error("BillingHelpActivity",
					(new StringBuilder("Purchase Fail ")).append(
							errorinfo.getMessage()).toString());
			helpActivity.activity2
					.startBuyService("BuyService.Failed");
			helpActivity.activity2.finish();
		} else {
			Logger.info("BillingHelpActivity", "Subscription success");
			Logger.info("BillingHelpActivity", item.toString());
			helpActivity.purchaseItem(item.getOriginalJson(),
					item.getSignature());
		}
	}
}
