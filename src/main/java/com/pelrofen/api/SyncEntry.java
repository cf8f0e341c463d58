/*
 * Base for one sync item: its name, revision, parent, time, an action code as SyncAction defines
 * them, and a local path, with helpers that open or measure the file at that path.
 */
package com.pelrofen.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class SyncEntry extends SyncAction {
    public String parent;

    public String name;
    public int revision;
    public int action;
    public long time;
    public String path;

    /**
     * The argument order differs from the field order: parent comes third and action fifth.
     */
    public SyncEntry(String name, int revision, String parent, long time, int action, String path) {
        this.name = name;
        this.revision = revision;
        this.action = action;
        this.parent = parent;
        this.time = time;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getRevision() {
        return revision;
    }

    public int getAction() {
        return action;
    }

    /**
     * Returns null after printing the stack trace when the file cannot be opened; a returned
     * stream belongs to the caller, who must close it.
     */
    public InputStream openStream() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }

    /**
     * File.length gives 0 for a path that does not exist, so a missing file and an empty one look
     * the same here.
     */
    public long getFileSize(){
    	return new File(path).length();
    }
    
    @Override
    public String toString() {
        return "parent:" + parent + ", name: " + name + ", revision: " + revision + ", time: " + time + ", action: " + action;
    }
}
