/*
 * Handles one response by storing the X-IS-Revision header as text in result[1]. It then either
 * copies the body into the given stream or, when no stream was given, reads the body as a string
 * into result[0].
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores an int header and copies the body to a stream or reads it as text. */
class CopyTextHandler extends ResponseHandler {
    private final String[] result;
    private final OutputStream out;

    CopyTextHandler(String[] res, OutputStream os) {
        this.result = res;
        this.out = os;
    }

    @Override
    void handleResponse(HttpConnection conn, int code) {
        try {
            int length = conn.getIntHeader("X-IS-Revision", 0);
            // A missing header yields "0".
            result[1] = new StringBuilder(String.valueOf(length)).toString();
            InputStream in = conn.openInput();
            if (out != null) {
                byte[] buffer = new byte[10240];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // Both the response stream and the caller's output stream are closed here.
                out.close();
            } else {
                result[0] = ApiClient.readAll(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A null result[1] marks the failure and replaces the revision text already stored.
            result[1] = null;
        }
    }
}
