/*
 * Sends a fixed text body as a POST and ignores whatever comes back.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Posts text and ignores response. */
class PostBodyHandler extends ResponseHandler {
    private final String body;

    PostBodyHandler(String s) {
        this.body = s;
    }

    @Override
    void handleResponse(HttpConnection conn, int code) {
    }

    @Override
    void prepareRequest(HttpConnection conn) throws IOException {
        conn.setDoOutput(true);
        conn.setMethod("POST");
        // getBytes uses the platform default charset, and the length is set from the byte count,
        // so a non-ASCII character can count as several bytes rather than one.
        byte[] payload = body.getBytes();
        conn.setContentLength(payload.length);
        OutputStream os = conn.openOutput(false);
        os.write(payload);
        os.flush();
        os.close();
        // The base implementation is empty.
        super.prepareRequest(conn);
    }
}
