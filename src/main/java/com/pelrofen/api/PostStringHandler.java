/*
 * POSTs a fixed text body and, only on status 200, reads the whole response into result[0] through
 * ApiClient.readAll.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Posts text and reads string response. */
class PostStringHandler extends ResponseHandler {
    private final String body;
    private final String[] result;

    PostStringHandler(String s, String[] out) {
        this.body = s;
        this.result = out;
    }

    @Override
    void prepareRequest(HttpConnection conn) throws IOException {
        conn.setDoOutput(true);
        conn.setMethod("POST");
        // The platform default charset decides the bytes, and setContentLength gets their count
        // rather than the number of characters.
        byte[] payload = body.getBytes();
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
            try {
                InputStream in = conn.openInput();
                // An IOException here is printed and leaves result[0] as it was, the same outcome
                // as a non-200 status.
                result[0] = ApiClient.readAll(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
