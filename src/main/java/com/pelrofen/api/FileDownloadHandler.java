/*
 * Hands the response body and its declared length to ApiClient.parseDownloadStream, which feeds
 * the chunk sink and the listener, and keeps the byte count it returns.
 */
package com.pelrofen.api;

import java.io.IOException;

/**
 * Passes the response stream to a chunk sink and stores the returned length. */
class FileDownloadHandler extends ResponseHandler {
    private final TransferListener listener;
    private final ChunkSink writer;
    private final int[] lengthHolder;

    FileDownloadHandler(TransferListener l, ChunkSink w, int[] len) {
        this.listener = l;
        this.writer = w;
        this.lengthHolder = len;
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        if (listener != null) listener.onStart();
        try {
            // -1 when the server sends no Content-Length.
            int size = conn.getIntHeader("Content-Length", -1);
            int read = ApiClient.parseDownloadStream(conn.openInput(), size, writer, listener);
            // A count of zero or less leaves lengthHolder[0] at whatever it held before.
            if (read > 0) lengthHolder[0] = read;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
