/*
 * Ignores every response code; only the inherited request preparation runs.
 */
package com.pelrofen.api;

class NoOpCallback extends ResponseHandler {
    NoOpCallback() {
    }

    @Override
    void handleResponse(HttpConnection connection, int responseCode) {
    }
}
