/*
 * Per-file record for background scanning: name, path, size, selection flag and page count, with
 * progress starting at 0.
 */
package com.pelrofen.camscanner.service;

class BackScanItem {
    String name;
    String path;
    long size;
    boolean selected;
    int pageCount;
    int progress;
    
    public BackScanItem(String name, String path, long size, boolean selected, int pageCount) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.selected = selected;
        this.pageCount = pageCount;
        this.progress = 0;
    }
}
