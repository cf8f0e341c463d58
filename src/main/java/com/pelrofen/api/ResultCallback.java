/*
 * Reads the whole body of a 200 response into slot 0 of the caller's array; other codes, or an I/O
 * failure that is only printed, leave the slot unchanged.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;

class ResultCallback extends ResponseHandler {
    private final String[] result;

    ResultCallback(String[] result) {
        this.result = result;
    }

    @Override
    void handleResponse(HttpConnection connection, int responseCode) {
        if (responseCode == 200) {
            InputStream in;
            try {
                in = connection.openInput();
                result[0] = ApiClient.readAll(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
