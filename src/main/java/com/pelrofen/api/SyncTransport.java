package com.pelrofen.api;

import java.io.IOException;
import java.util.Vector;

public interface SyncTransport {
    int sendItems(Vector entries, int flags);
    HttpConnection openConnection(String url, int connectTimeout, int timeout) throws IOException;
    FileStamp createRequest(String method, String title, String path);
    void logFailure(int requestId, String message, Throwable cause);
}
