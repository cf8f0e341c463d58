/*
 * Click handler that starts a purchase of one fixed item id through the activity's billing helper,
 * with no file path and no payload.
 */
package com.pelrofen.inappbilling;

import android.view.View;

class BuyButtonListener implements View.OnClickListener {
    final ApiDemoActivity activity;

    BuyButtonListener(ApiDemoActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
    	activity.billingHelper.requestPurchase("com.pelrofen.inappbilling.item1", null, null);
	}
}
