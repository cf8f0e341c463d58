/*
 * Local side of a folder sync as driven by SyncTask: it supplies the folder and its pending
 * entries, counts items, applies pulled streams and markers, saves entries the server accepted,
 * and records the local version and cursor.
 */
package com.pelrofen.tianshu.sync;

import com.pelrofen.api.FileInfo;
import com.pelrofen.api.FolderInfo;
import com.pelrofen.api.SyncEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public interface SyncClient {

    FolderInfo getFolder();

    int insertFile(FileInfo file);

    /**
     * SyncTask passes opcode 0 for a full push and 7 for the commit phase, with start one past the
     * remote version.
     */
    Vector listFiles(String folderName, int opcode, int start);

    int countItems(boolean includeDeleted);

    void uploadStream(String folderName, String filename, int revision, InputStream in, long offset, long size) throws IOException;

    void updateStream(String folderName, String filename, int revision, InputStream in, long offset, long size) throws IOException;

    void markSynced(String folderName, String filename, int revision, long size);

    void saveText(String folderName, String filename, int revision, String text, long timestamp);

    void saveItem(SyncEntry item);

    void setLocalVersion(int version);

    void setCursor(int cursor);

    boolean isAvailable();


}
