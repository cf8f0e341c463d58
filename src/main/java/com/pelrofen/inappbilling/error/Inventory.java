package com.pelrofen.inappbilling.error;

import java.util.HashMap;

/**
 * The items the store holds as bought, by SKU.
 */
public class Inventory {
    final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
