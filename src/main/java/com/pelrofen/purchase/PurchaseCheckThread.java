/*
 * Background thread that asks the order service whether the order for the fragment's unique id
 * succeeded, then hands that answer and the progress dialog to a PurchaseResultRunnable on the UI
 * thread.
 */
package com.pelrofen.purchase;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.network.order.OrderStateClient;

class PurchaseCheckThread extends Thread {
    private final ProgressDialog2 progressDialog;
    final WebPurchaseFragment fragment;

    PurchaseCheckThread(WebPurchaseFragment webPurchaseFragment, ProgressDialog2 progressDialog2) {
        super();
        fragment = webPurchaseFragment;
        progressDialog = progressDialog2;
    }

    @Override
    public void run() {
        // Blocking service query, which is why it runs on this thread and not the UI thread.
        boolean isOK = OrderStateClient.queryMobileOrderState2(fragment.uniqueId, "android_camscanner",
                PurchaseApi.getUserId(), PurchaseApi.getProductId());
        try {
            fragment.getActivity().runOnUiThread(
                    new PurchaseResultRunnable(this, progressDialog, isOK));
        } catch (Exception e) {
            // If the activity cannot be reached, the result is dropped and no finished
            // notification is sent.
            return;
        }
    }
}
