/*
 * Runnable that closes the purchase screen and then reports the stored success flag together with
 * the fragment's purchase method.
 */
package com.pelrofen.purchase;

class FinishPurchaseRunnable implements Runnable {
    final WebPurchaseFragment fragment;
    private final boolean success;

    FinishPurchaseRunnable(WebPurchaseFragment webPurchaseFragment,
            boolean z) {
        fragment = webPurchaseFragment;
        // Captured at construction and passed unchanged to the finished notification.
        success = z;
    }

    @Override
    public void run() {
        fragment.getActivity().finish();
        PurchaseApi.notifyPurchaseFinished(fragment.purchaseMethod,
                success);
    }
}
