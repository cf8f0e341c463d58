/*
 * On a 200 response, copies the X-IS-Co-Limit header into the caller's array slot, passing 0 as
 * the default; other codes leave the slot unchanged.
 */
package com.pelrofen.api;

class LimitCallback extends ResponseHandler {
    private final int[] result;

    LimitCallback(int[] result) {
        this.result = result;
    }

    @Override
    void handleResponse(HttpConnection connection, int responseCode) {
        if (responseCode == 200) {
            result[0] = connection.getIntHeader("X-IS-Co-Limit", 0);
        }
    }
}
