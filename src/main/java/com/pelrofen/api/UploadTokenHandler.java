/*
 * Appends the X-IS-Upload-Token header to the caller's buffer; an absent header appends the text
 * "null", as StringBuffer does for a null String.
 */
package com.pelrofen.api;

/**
 * Reads the upload token header. */
class UploadTokenHandler extends ResponseHandler {
    private final StringBuffer tokenBuffer;

    UploadTokenHandler(StringBuffer buf) {
        this.tokenBuffer = buf;
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        String token = conn.getHeader("X-IS-Upload-Token");
        tokenBuffer.append(token);
    }
}
