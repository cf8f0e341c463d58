/*
 * Queries the fax balance for the logged-in account, or for the device id when no account is
 * logged in. It reports back through the fragment's handler: message 0 before the query, 1 after
 * storing a non-negative balance, 2 for a negative result, and 3 once the country list is fetched.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.fax.FaxUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

class FaxQuotaRunnable implements Runnable {
	final FaxFragment fragment;

	FaxQuotaRunnable(FaxFragment getUserFaxFragment) {
		fragment = getUserFaxFragment;
	}

	@Override
        public void run() {
		this.fragment.handler.sendEmptyMessage(0);
		int quota;
		if (SyncUtil
				.isAccountLoggedIn(fragment.activity))
			quota = FaxUtil
					.queryFaxBalance(SyncUtil
							.getAccountUid(fragment.activity));
		else {
			quota = FaxUtil
					.queryFaxBalance(ScannerApplication.deviceId);
		}
		if (quota >= 0) {
			fragment.faxBalance = quota;
			this.fragment.handler.sendEmptyMessage(1);
		} else {
			this.fragment.handler.sendEmptyMessage(2);
		}
		// The static country list is fetched only while countryItems holds at most one entry.
		if (FaxFragment.countryItems.size() <= 1) {
			FaxFragment.countryList = FaxUtil
					.getCountryList();
			this.fragment.handler.sendEmptyMessage(3);
		}
	}
}
