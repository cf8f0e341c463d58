/*
 * Abstracts the connection the handlers use. prepareRequest code sets the method, headers and
 * length before opening the output stream, and handleResponse code reads headers with defaults and
 * opens the body stream.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Minimal HTTP connection interface used by API handlers. */
public interface HttpConnection {
    int getIntHeader(String key, int defaultValue);

    OutputStream openOutput(boolean exception) throws IOException;

    String getHeader(String key);

    void disconnect();

    void setContentLength(int len);

    void setHeader(String key, String value);

    InputStream openInput() throws IOException;

    void setChunkSize(int size);

    void setMethod(String m);

    void setDoOutput(boolean m);

    InputStream openErrorStream();

    int getResponseCode() throws IOException;
}
