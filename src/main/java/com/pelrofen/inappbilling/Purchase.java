/*
 * Plain holder for one order's fields as the store reported them: its state, the notification it
 * came with, the item and order ids, the purchase time, the payload sent with the buy request and
 * the purchase token. All fields are public and mutable.
 */
package com.pelrofen.inappbilling;

/**
 * One order from a signed PURCHASE_STATE_CHANGED notification.
 */
public class Purchase {
    public PurchaseState purchaseState;
    public String notificationId;
    public String itemId;
    public String orderId;
    public long purchaseTime;
    public String developerPayload;
    public String purchaseToken;

    public Purchase(PurchaseState purchaseState, String notificationId, String itemId, String orderId,
            long purchaseTime, String developerPayload, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.notificationId = notificationId;
        this.itemId = itemId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }
}
