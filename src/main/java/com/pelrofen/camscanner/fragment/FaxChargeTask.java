package com.pelrofen.camscanner.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelrofen.billing.BillingUtil;
import com.pelrofen.inappbilling.error.Purchase;
import com.pelrofen.inappbilling.error.ResultException;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * Takes a bought fax pack to the purchase server. The signed order is kept first (under the keys
 * BillingUtil.fixFaxOrders sends again later) and dropped once the server has it; only then is the
 * purchase consumed and the balance asked for again.
 */
class FaxChargeTask extends Thread {
	final FaxIabChargeFragment fragment;
	final Purchase purchase;

	FaxChargeTask(FaxIabChargeFragment fragment, Purchase purchase) {
		this.fragment = fragment;
		this.purchase = purchase;
	}

	@Override
	public void run() {
		int pages = purchase.getSku().endsWith("tenpage") ? 10 : purchase.getSku().endsWith("twopage") ? 2 : 1;
		String uid = SyncUtil.isAccountLoggedIn(fragment.activity) ? "_" + SyncUtil.getAccountUid(fragment.activity) : "";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
		prefs.edit().putString(pages + "fax_signature" + uid, purchase.getSignature())
				.putString(pages + "fax_signdata" + uid, purchase.getOriginalJson()).commit();
		boolean ok = BillingUtil.verifyPurchaseSignature("google_play", purchase.getSignature(), purchase.getOriginalJson());
		if (ok) {
			prefs.edit().remove(pages + "fax_signature" + uid).remove(pages + "fax_signdata" + uid).commit();
			try {
				if (fragment.billingHelper != null) {
					fragment.billingHelper.consume(purchase);
				}
			} catch (ResultException e) {
				Logger.error("FaxIabChargeFragment", "consume " + purchase.getSku(), e);
			}
			new FaxQuotaThread(fragment).run();
		}
		fragment.busy = false;
		fragment.activity.runOnUiThread(ok ? new SuccessToastRunnable(this) : new FailToastRunnable(this));
	}
}
