/*
 * Stores the full response text in result[0] through ApiClient.readAll, whatever the status; a
 * read failure is printed and result[0] keeps its prior value.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text response body. */
class TextResponseHandler extends ResponseHandler {
    private final String[] result;

    TextResponseHandler(String[] out) {
        this.result = out;
    }

    @Override
    void handleResponse(HttpConnection conn, int code) {
        try {
            InputStream in = conn.openInput();
            result[0] = ApiClient.readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
