/*
 * POSTs a fixed text body and, on status 200, stores the X-IS-Comment-ID header in result[0];
 * other codes leave result[0] unchanged.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Posts text and reads an int header from the response. */
class PostIntHandler extends ResponseHandler {
    private final String body;
    private final int[] result;

    PostIntHandler(String s, int[] out) {
        this.body = s;
        this.result = out;
    }

    @Override
    void prepareRequest(HttpConnection conn) throws IOException {
        conn.setDoOutput(true);
        conn.setMethod("POST");
        byte[] payload = body.getBytes();
        // The length is the count of encoded bytes, not the string length.
        conn.setContentLength(payload.length);
        OutputStream os = conn.openOutput(false);
        os.write(payload);
        os.flush();
        os.close();
        super.prepareRequest(conn);
    }

    @Override
    void handleResponse(HttpConnection conn, int code) {
        if (code == 200) {
            // 0 when the header is missing.
            result[0] = conn.getIntHeader("X-IS-Comment-ID", 0);
        }
    }
}
