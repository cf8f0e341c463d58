/*
 * Copies the response body into the caller's stream in 1 KB reads, reporting progress to the
 * listener and taking the revision from the ETag header.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams a download to an OutputStream. */
class StreamDownloadHandler extends ResponseHandler {
    private final TransferListener progress;
    private final int[] revisionOut;
    private final OutputStream output;

    StreamDownloadHandler(TransferListener l, int[] rev, OutputStream target) {
        this.progress = l;
        this.revisionOut = rev;
        this.output = target;
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        try {
            // Kind 1 with zero counts marks the start before any byte arrives.
            if (progress != null) progress.onProgress(1, 0, 0);
            int totalLength = conn.getIntHeader("Content-Length", 0);
            String eTag = conn.getHeader("ETag");
            if (eTag != null) {
                try {
                    // Quotes are stripped first, so an ETag of "\"42\"" yields 42; a non-numeric
                    // tag keeps revisionOut[0] at its earlier value.
                    revisionOut[0] = Integer.valueOf(eTag.replace("\"", ""));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            ApiClient.logDebug("will download file " + totalLength
                    + "bytes. version=" + eTag + " revision[0]=" + revisionOut[0]);
            InputStream in = conn.openInput();
            OutputStream out = output;
            byte[] buffer = new byte[1024];
            int sofar = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sofar += n;
                if (progress != null) progress.onProgress(1, sofar, totalLength);
            }
            in.close();
            // The caller's stream is closed here as well.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Zero marks the failed copy and overwrites any revision taken from the ETag.
            revisionOut[0] = 0;
        }
    }
}
