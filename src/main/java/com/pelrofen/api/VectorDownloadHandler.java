/*
 * Parses the response body into messages with Message2.parseMessages and appends them to the
 * caller's vector. The listener only gets a start event, and the content length is only logged.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import com.pelrofen.net.reply.Message2;

/**
 * Parses message list into a vector. */
class VectorDownloadHandler extends ResponseHandler {
    private final TransferListener progress;
    private final Vector items;

    VectorDownloadHandler(TransferListener l, Vector out) {
        this.progress = l;
        this.items = out;
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        try {
            if (progress != null) progress.onProgress(1, 0, 0);
            int totalLength = conn.getIntHeader("Content-Length", 0);
            ApiClient.logDebug("will download file " + totalLength + "bytes.");
            InputStream in = conn.openInput();
            Vector parsed = Message2.parseMessages(in);
            // Items are added only after the whole parse returns, so an IOException leaves the
            // vector unchanged.
            items.addAll(parsed);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
