/*
 * When its dialog button is clicked, records the purchase-vip event 13606 with both trackers and
 * then starts the purchase flow.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class PurchaseVipPromptListener implements DialogInterface.OnClickListener {
	private final Context context;

	PurchaseVipPromptListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		TrackerUtil.sendEvent2(context, "SettingActivity Phone",
				"Setting Action", "Purchase vip", 13606l);
		ActionLogger.log(13606);
		DialogHelper.startPurchase(context);
	}
}
