/*
 * Callback of a purchase: the result code and message, and the order, which is null on failure.
 */
package com.pelrofen.inappbilling.error;

public interface BillingListener {
    void onPurchaseFinished(ErrorInfo result, Purchase purchase);
}
