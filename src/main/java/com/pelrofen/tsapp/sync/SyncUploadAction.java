/*
 * Wraps one upload entry as a text request. openStream builds a header of revision and action
 * name, time, and name with suffix. For any action other than 2 it adds a Size line, the body
 * bytes and a closing blank line, then records the total length that getFileSize reports.
 */
package com.pelrofen.tsapp.sync;

import com.pelrofen.api.SyncEntry;
import com.pelrofen.settings.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class SyncUploadAction extends SyncEntry {
    private String nameSuffix;
    /**
     * Zero until openStream has run, since only openStream sets it.
     */
    private long contentLength;
    private long sentTime;
    private long localId;
    private String body;

    public SyncUploadAction(String name, int revision, String parent,
            long time, int action, long localId, String body, String nameSuffix) {
        super(name, revision, parent, time, action, "");
        this.nameSuffix = nameSuffix;
        this.localId = localId;
        this.body = body;
    }

    public long getLocalId() {
        return localId;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    @Override
    public long getFileSize() {
        return contentLength;
    }

    public void setSentTime(long time) {
        sentTime = time;
    }

    public long getSentTime() {
        return sentTime;
    }

    @Override
    public InputStream openStream() {
        StringBuilder buf = new StringBuilder();
        buf.append(revision + " " + actionName(action));
        buf.append("\r\n");
        buf.append("Time=" + time);
        buf.append("\r\n");
        buf.append("Name=" + name + nameSuffix);
        buf.append("\r\n");
        byte[] p = null;
        // action 2 sends the header only, without a body
        if (action == 2) {
            buf.append("\r\n");
            p = buf.toString().getBytes();
        } else {
            // Size counts encoded bytes, not characters, so under UTF-8 a body of "é" gives
            // Size=2.
            byte[] jsonBytes = body.getBytes();
            buf.append("Size=" + jsonBytes.length);
            buf.append("\r\n");
            byte[] header = buf.toString().getBytes();
            int headerLen = header.length;
            // The extra 4 bytes hold the "\r\n\r\n" written after the body.
            p = new byte[headerLen + jsonBytes.length + 4];
            System.arraycopy(header, 0, p, 0, headerLen);
            System.arraycopy(jsonBytes, 0, p, headerLen, jsonBytes.length);
            int index = headerLen + jsonBytes.length;
            p[index++] = '\r';
            p[index++] = '\n';
            p[index++] = '\r';
            p[index++] = '\n';
        }
        Logger.log("JsonUploadAction", "getInputStream content: "
                + buf.toString() + " action=" + action);
        // Set on each call, so it matches the last stream returned.
        contentLength = p.length;
        return new ByteArrayInputStream(p);
    }
}
