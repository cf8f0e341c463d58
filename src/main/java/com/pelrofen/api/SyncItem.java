/*
 * Holds metadata for one sync item: the owner and key are fixed at construction, and title,
 * revision, size, path and parent id are filled in through setters.
 */
package com.pelrofen.api;

/**
 * Sync item metadata. */
public class SyncItem {
    String title;
    int revision;
    int size;
    String path;
    String parentId;
    String ownerId;
    String key;

    /**
     * Only owner and key are set here; the other fields stay null or 0 until their setters run.
     */
    public SyncItem(String owner, String item) {
        this.ownerId = owner;
        this.key = item;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public void setParentId(String uid) {
        this.parentId = uid;
    }

    public String getParentId() {
        return parentId;
    }
}
