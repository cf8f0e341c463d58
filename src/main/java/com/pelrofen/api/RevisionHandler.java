/*
 * Stores the X-IS-Revision header in revision[0] for any status code, writing 0 when the header is
 * absent.
 */
package com.pelrofen.api;

/**
 * Extracts revision header. */
class RevisionHandler extends ResponseHandler {
    private final int[] revision;

    RevisionHandler(int[] outRev) {
        this.revision = outRev;
    }

    @Override
    void handleResponse(HttpConnection conn, int code) {
        revision[0] = conn.getIntHeader("X-IS-Revision", 0);
    }
}
