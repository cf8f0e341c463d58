/*
 * Handles the upgrade button of the dialog that VipPreferenceChangeListener shows to non-VIP
 * users. It records event 13607 with both trackers, then starts the purchase flow.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class PurchaseVipDialogListener implements DialogInterface.OnClickListener {
	private final VipPreferenceChangeListener owner;
	private final Context context;

	PurchaseVipDialogListener(VipPreferenceChangeListener owner,
			Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		TrackerUtil.sendEvent2(context, "SettingActivity Phone",
				"Setting Action", "Purchase vip", 13607l);
		ActionLogger.log(13607);
		DialogHelper.startPurchase(context);
	}
}
