/*
 * Runs after billing setup succeeds: it fixes pending fax orders, queries the fax balance and
 * posts it, then consumes any owned fax page purchases and signals that it is done. The balance is
 * looked up by account uid when an account is logged in, and by device id otherwise. Results reach
 * the UI only through handler messages: 3 for the balance and 2 for completion, with any pending
 * message 1 removed first.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.billing.BillingUtil;
import com.pelrofen.fax.FaxUtil;
import com.pelrofen.inappbilling.error.Inventory;
import com.pelrofen.inappbilling.error.Purchase;
import com.pelrofen.inappbilling.error.ResultException;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;
import java.util.List;

class FaxInventoryRunnable implements Runnable {

	FaxInventoryRunnable(FaxSetupListener listener) {
		this.mSetupListener = listener;
	}

	@Override
	public void run() {
		int balance = 0;
		BillingUtil.fixFaxOrders(mSetupListener.fragment.activity);

		if (SyncUtil
				.isAccountLoggedIn(mSetupListener.fragment.activity)) {

			balance = FaxUtil.queryFaxBalance(SyncUtil
					.getAccountUid(mSetupListener.fragment.activity));
		} else {
			balance = FaxUtil.queryFaxBalance(ScannerApplication.deviceId);
		}

		// A negative balance is treated as a failed query, so the stored balance stays as it was
		// and message 3 is not sent.
		if (balance >= 0) {
			mSetupListener.fragment.faxBalance = balance;
			mSetupListener.fragment.handler.sendEmptyMessage(3);

		}
		if ((mSetupListener.fragment.billingHelper != null)) {
			try {
				Inventory inv = mSetupListener.fragment.billingHelper.queryInventory(true,
						null);

				List<Purchase> allPurchase = new ArrayList<Purchase>();

				// Each of the three page-pack products is added only if the inventory holds a
				// purchase for it, so consume runs between zero and three times.
				Purchase c_1page = inv.getPurchase("com.pelrofen.camscanner.faxonepage");
				Purchase c_2page = inv.getPurchase("com.pelrofen.camscanner.faxtwopage");
				Purchase c_10page = inv.getPurchase("com.pelrofen.camscanner.faxtenpage");

				if (c_1page != null) {
					allPurchase.add(c_1page);
				}
				if (c_2page != null) {
					allPurchase.add(c_2page);
				}
				if (c_10page != null) {
					allPurchase.add(c_10page);
				}

				for (Purchase purchase : allPurchase) {
					// The helper is read from the fragment again before each consume rather than
					// being captured once.
					if (mSetupListener.fragment.billingHelper != null) {
						mSetupListener.fragment.billingHelper.consume(purchase);
					}
				}
				mSetupListener.fragment.handler.removeMessages(1);
				mSetupListener.fragment.handler.sendEmptyMessage(2);

				Logger.debug("FaxIabChargeFragment", "IABHelper Setup Finished");
			} catch (ResultException e) {

				// On an inventory or consume error, message 1 is still removed and message 2 still
				// sent, so the same completion message goes out whether or not the query
				// succeeded.
				mSetupListener.fragment.handler.removeMessages(1);
				mSetupListener.fragment.handler.sendEmptyMessage(2);

				Logger.debug("FaxIabChargeFragment", "consume sku", e);

				Logger.debug("FaxIabChargeFragment", "IABHelper Setup Finished");
			}
		}
	}

	final FaxSetupListener mSetupListener;
}
