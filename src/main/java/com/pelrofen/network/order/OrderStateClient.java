package com.pelrofen.network.order;

import com.pelrofen.purchase2.PurchaseApi;

/**
 * Asks the order server whether a web order (by its unique id) has been paid.
 */
public class OrderStateClient {
    public static boolean queryMobileOrderState2(String uniqueId, String app, String userId, String productId) {
        return PurchaseApi.request("/query_order_state", PurchaseApi.params("unique_id", uniqueId, "app", app,
                "user_id", userId, "product_id", productId), null, null) != null;
    }
}
