/*
 * Holds one store order: the raw JSON and signature as received, plus the SKU and token read from
 * the JSON at construction. JSON that cannot be parsed throws JSONException.
 */
package com.pelrofen.inappbilling.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item bought in the store: its signed order JSON and the store's signature.
 */
public class Purchase {
    final String originalJson;
    final String signature;
    final String sku;
    final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject o = new JSONObject(originalJson);
        sku = o.optString("productId");
        // The token is taken from token, else from purchaseToken. When neither field exists it is
        // the empty string, as is the SKU when productId is missing.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
