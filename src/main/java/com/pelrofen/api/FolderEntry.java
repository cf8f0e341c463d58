package com.pelrofen.api;

/**
 * One folder's state from query_folder_update:
 * {@code <folder rev add_num del_num size>name</folder>}.
 */
public class FolderEntry {
    private final String name;
    private final int revision;
    private final int addCount;
    private final int modifyCount;
    private final long size;

    public FolderEntry(String name, int revision, int addCount, int modifyCount, long size) {
        this.name = name;
        this.revision = revision;
        this.addCount = addCount;
        this.modifyCount = modifyCount;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getRevision() {
        return revision;
    }

    public int getAddCount() {
        return addCount;
    }

    /** Files changed or removed since the client's revision. */
    public int getModifyCount() {
        return modifyCount;
    }

    /** The folder's size on the server. */
    public long getSize() {
        return size;
    }
}
