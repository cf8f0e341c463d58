/*
 * Runs on the UI thread after the order check: closes the progress dialog, finishes the purchase
 * activity and reports the checked outcome.
 */
package com.pelrofen.purchase;

import com.pelrofen.app.ProgressDialog2;

class PurchaseResultRunnable implements Runnable {
    final PurchaseCheckThread checkThread;
    private final ProgressDialog2 dialog;
    private final boolean success;

    PurchaseResultRunnable(PurchaseCheckThread purchaseCheckThread,
            ProgressDialog2 dialog2, boolean z) {
        checkThread = purchaseCheckThread;
        dialog = dialog2;
        success = z;
    }

    @Override
    public void run() {
        // A dismiss failure is ignored so the activity still finishes and the result is still
        // reported.
        try {
            dialog.dismiss();
        } catch (Exception ig) {
        }

        try {
            checkThread.fragment.getActivity().finish();
        } catch (Exception e) {
            PurchaseUtils.logException("WebPurchaseFragment", "getActivity().finish()", e);
        }

        // Both branches report the same value that success already holds.
        if (success) {
            PurchaseApi.notifyPurchaseFinished(checkThread.fragment.purchaseMethod, true);
        } else {
            PurchaseApi.notifyPurchaseFinished(checkThread.fragment.purchaseMethod, false);
        }
    }
}
