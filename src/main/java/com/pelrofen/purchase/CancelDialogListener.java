/*
 * Finishes the hosting activity when a dialog is cancelled, so dismissing it leaves the purchase
 * screen.
 */
package com.pelrofen.purchase;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final WebPurchaseFragment fragment;

    CancelDialogListener(WebPurchaseFragment webPurchaseFragment) {
        fragment = webPurchaseFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any exception from reaching or finishing the activity is logged here, not rethrown.
        try {
            fragment.getActivity().finish();
        } catch (Exception e) {
            PurchaseUtils.logException("WebPurchaseFragment", "getActivity().finish()", e);
        }
    }
}
