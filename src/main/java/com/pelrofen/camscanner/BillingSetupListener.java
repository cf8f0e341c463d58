package com.pelrofen.camscanner;

import com.pelrofen.inappbilling.error.ErrorInfo;
import com.pelrofen.inappbilling.error.OnSetupFinishedListener;
import com.pelrofen.inappbilling.error.Purchase;
import com.pelrofen.inappbilling.error.ResultException;
import com.pelrofen.settings.Logger;

/**
 * Once the store is reached, buys the activity's product (or, to restore, takes the order the
 * store already holds for it); a store that cannot be reached fails the purchase.
 */
class BillingSetupListener implements OnSetupFinishedListener {
	static final int REQUEST_PURCHASE = 10001;
	final BillingHelpDelegate delegate;

	BillingSetupListener(BillingHelpDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onSetupFinished(ErrorInfo result) {
		BillingHelpActivity activity = delegate.activity2;
		Logger.info("BillingHelpActivity", "setup finished " + result.getMessage());
		if (result.isFailure() || delegate.billing == null) {
			delegate.billingListener.onPurchaseFinished(result, null);
			return;
		}
		if (activity.restore) {
			try {
				Purchase owned = delegate.billing.queryInventory(false, null).getPurchase(activity.productId);
				delegate.billingListener.onPurchaseFinished(owned != null ? new ErrorInfo(0, null) : new ErrorInfo(8, "Nothing to restore"), owned);
			} catch (ResultException e) {
				delegate.billingListener.onPurchaseFinished(new ErrorInfo(6, e.getMessage()), null);
			}
			return;
		}
		activity.paying = true;
		delegate.billing.launchPurchaseFlow(activity, activity.productId, activity.productType, REQUEST_PURCHASE,
				delegate.billingListener, activity.devPayload);
	}
}
