/*
 * Thread that looks up the fax balance by account uid when an account is logged in, or by device
 * id otherwise, then stores the result and sends message 3 to the fragment's handler.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.fax.FaxUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

class FaxQuotaThread extends Thread {
    final FaxIabChargeFragment fragment;

    FaxQuotaThread(
            FaxIabChargeFragment faxIabChargeFragment) {
        fragment = faxIabChargeFragment;
    }

    @Override
    public void run() {
        int quota;

        if (SyncUtil.isAccountLoggedIn(
                fragment.activity)) {
            quota = FaxUtil.queryFaxBalance(
                    SyncUtil.getAccountUid(fragment.activity));
        } else {
            quota = FaxUtil
                    .queryFaxBalance(ScannerApplication.deviceId);
        }

        // A negative result sends nothing, so the handler hears only of a stored balance.
        if (quota >= 0) {
        	fragment.faxBalance = quota;
        	fragment.handler.sendEmptyMessage(3);
        }
    }
}
