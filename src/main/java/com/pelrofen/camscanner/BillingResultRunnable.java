package com.pelrofen.camscanner;

import android.widget.Toast;

import com.pelrofen.settings.Logger;

/**
 * On the UI thread, after the purchase server had the order: tells the buy service how it went
 * and closes the purchase screen.
 */
class BillingResultRunnable implements Runnable {
	final BillingCheckTask task;
	private final boolean ok;
	private final String payload;
	private final String productId;

	BillingResultRunnable(BillingCheckTask task, boolean ok, String payload, String productId) {
		this.task = task;
		this.ok = ok;
		this.payload = payload;
		this.productId = productId;
	}

	@Override
	public void run() {
		BillingHelpActivity activity = task.host.activity2;
		Logger.log("BillingHelpActivity", "order checked " + ok + " " + payload);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (!ok) {
			Toast.makeText(activity, R.string.a_global_msg_fail, Toast.LENGTH_LONG).show();
		}
		activity.paying = false;
		activity.startBuyService(ok ? "BuyService.Success" : "BuyService.Failed");
		activity.finish();
	}
}
