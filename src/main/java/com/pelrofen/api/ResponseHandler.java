package com.pelrofen.api;

import java.io.IOException;

/**
 * Base class for HTTP response handling. */
abstract class ResponseHandler {
    void prepareRequest(HttpConnection conn) throws IOException {
    }

    abstract void handleResponse(HttpConnection conn, int code);
}
