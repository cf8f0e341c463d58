/*
 * Dialog button handler that records the purchase action under code 13609 in both the tracker and
 * the action logger. It then starts the purchase flow from the fragment's host activity, whichever
 * button was pressed.
 */
package com.pelrofen.camscanner;

import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class OcrPurchaseVipClickListener implements DialogInterface.OnClickListener {
	final OcrTextActivity.MyDialogFragment fragment;

	OcrPurchaseVipClickListener(OcrTextActivity.MyDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TrackerUtil.sendEvent2(fragment.getActivity(), "OcrTextActivity", "Button Action",
				"Purchase vip", 13609L);
		ActionLogger.log(13609);
		DialogHelper.startPurchase(fragment.getActivity());
	}
}
