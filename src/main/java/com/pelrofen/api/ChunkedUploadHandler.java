/*
 * Streams a run of sync entries into one chunked POST body and reads the server's answer from
 * response headers. prepareRequest starts at startIndex and writes a version line followed by each
 * entry's bytes back to back. It stops early when a download is active or once the body passes
 * about 1 MB, and reports the next unsent index through callback.setRevision so a later request
 * can resume there. handleResponse then passes the extended error code to the same callback, along
 * with either the revision or the uploaded length.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Uploads entries in a chunked request and handles the response. */
class ChunkedUploadHandler extends ResponseHandler {
    private final int startIndex;
    /**
     * Holds SyncEntry objects; each element is cast on read, so any other element type throws
     * ClassCastException.
     */
    private final Vector files;
    private final TransferState callback;
    private final TransferListener progress;

    ChunkedUploadHandler(int idx, Vector files, TransferState cb, TransferListener l) {
        this.startIndex = idx;
        this.files = files;
        this.callback = cb;
        this.progress = l;
    }

    @Override
    public void prepareRequest(HttpConnection conn) throws IOException {
        ApiClient.logInfo("begin pose");
        conn.setDoOutput(true);
        conn.setMethod("POST");
        conn.setHeader("transfer-encoding", "chunked");
        conn.setChunkSize(10240);
        conn.setHeader("Content-Encoding", "gzip");
        OutputStream os = conn.openOutput(true);
        // The version line ends with bytes 13 and 10, a CRLF, before any file data.
        os.write(("Version " + ApiClient.version).getBytes());
        os.write(13);
        os.write(10);
        byte[] buf = new byte[10240];
        int totalBytes = 0;
        int idx = startIndex;
        while (idx < files.size()) {
            // The download check runs before each entry, so an active download stops the body
            // between files, never in the middle of one, and progress -1001 marks that stop.
            if (ApiClient.isDownloading()) {
                callback.setProgress(-1001);
                break;
            }
            SyncEntry item = (SyncEntry) files.get(idx);
            ApiClient.logInfo("uploading(" + idx + "): " + item);
            InputStream fin = item.openStream();
            long size = item.getFileSize();
            int r;
            while ((r = fin.read(buf)) != -1) {
                os.write(buf, 0, r);
                totalBytes += r;
                // totalBytes counts every entry sent in this request, while size is the current
                // entry's size only.
                if (progress != null) progress.onProgress(0, totalBytes, size);
            }
            os.flush();
            fin.close();
            // stop after roughly 1 MB per request
            if (totalBytes > 1048576) {
                // The finished entry counts as sent, so idx moves past it. The limit is checked
                // only after a whole entry, so a body can exceed 1 MB. Example: three 600 KB
                // entries from index 0 give 614400 bytes after the first and 1228800 after the
                // second, so the loop ends and setRevision receives 2.
                idx++;
                break;
            }
            idx++;
        }
        os.close();
        // idx is the first entry not sent, or files.size() when every entry was sent.
        callback.setRevision(idx);
        ApiClient.logInfo("post over");
    }

    /**
     * 上传文件请求返回响应信息 */
    @Override
    void handleResponse(HttpConnection conn, int responseCode) {
        // Runs for every status code, so the callback always gets the extended error code, 0 when
        // the header is absent.
        int errorCodeExt = conn.getIntHeader("X-IS-Error-Code-Ext", 0);
        callback.setProgress(errorCodeExt);

        if (responseCode == 200) {
            int revision = conn.getIntHeader("X-IS-Revision", -1);
            callback.setStatus(revision);
        } else if (responseCode == 202) {
            // The header is read as an int and widened to long.
            long uploaded = conn.getIntHeader("X-IS-Uploaded-Length", 0);
            callback.setSize(uploaded);
        }
    }
}
