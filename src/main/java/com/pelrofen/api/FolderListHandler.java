/*
 * Parses the response body into file entries with FileInfo.parseFileList and appends them to the
 * caller's vector, whatever the status code.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.util.Vector;

/**
 * Parses file list response. */
class FolderListHandler extends ResponseHandler {
    private final Vector items;

    FolderListHandler(Vector out) {
        this.items = out;
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        try {
            Vector parsed = FileInfo.parseFileList(conn.openInput());
            // On IOException nothing is appended.
            items.addAll(parsed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
