/*
 * Pairs a file name and path with a time; only time is package-private.
 */
package com.pelrofen.api;

public class FileStamp {
    public String path;
    public String name;
    long time;

    public FileStamp(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }
}
