/*
 * Receives the result of a fax page purchase. On failure it logs the message and shows a long
 * failure toast. On success it logs which of the three page products was bought and passes the
 * purchase to the fragment's handlePurchase.
 */
package com.pelrofen.camscanner.fragment;

import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.inappbilling.error.BillingListener;
import com.pelrofen.inappbilling.error.ErrorInfo;
import com.pelrofen.inappbilling.error.Purchase;
import com.pelrofen.settings.Logger;

class FaxPurchaseListener implements BillingListener {

	FaxPurchaseListener(FaxIabChargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPurchaseFinished(ErrorInfo purchase, Purchase couse) {
		Logger.debug("FaxIabChargeFragment", "Purcahse Finished");

		if (purchase.isFailure()) {
			// handle error here
			Logger.error("FaxIabChargeFragment",
					"Purchase Fail " + purchase.getMessage());

			Toast.makeText(fragment.activity.getApplicationContext(),
					R.string.a_global_msg_fail, Toast.LENGTH_LONG).show();

		} else {
			// An unknown SKU only skips the log lines; handlePurchase is still called for every
			// successful purchase.
			if (couse.getSku().equals("com.pelrofen.camscanner.faxonepage")) {
				Logger.debug("FaxIabChargeFragment", "Purchase 1 Success");
				Logger.verbose("FaxIabChargeFragment", couse.toString());
			} else if (couse.getSku().equals("com.pelrofen.camscanner.faxtwopage")) {
				Logger.debug("FaxIabChargeFragment", "Purchase 2 Success");
				Logger.verbose("FaxIabChargeFragment", couse.toString());
			} else if (couse.getSku().equals("com.pelrofen.camscanner.faxtenpage")) {
				Logger.debug("FaxIabChargeFragment", "Purchase 10 Success");
				Logger.verbose("FaxIabChargeFragment", couse.toString());
			}

			fragment.handlePurchase(couse);
		}

	}

	final FaxIabChargeFragment fragment;
}
