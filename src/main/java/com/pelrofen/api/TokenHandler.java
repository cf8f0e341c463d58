/*
 * Stores the token and expiry headers in the shared session without resetting the session first
 * and without reading the body.
 */
package com.pelrofen.api;

/**
 * Reads X-IS-Token header without body parsing. */
class TokenHandler extends ResponseHandler {
    TokenHandler() {
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        String token = conn.getHeader("X-IS-Token");
        int expire = conn.getIntHeader("X-IS-Token-Expires", 0);
        ApiClient.session.setToken(token, expire);
    }
}
