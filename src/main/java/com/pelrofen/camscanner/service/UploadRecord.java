/*
 * Upload entry tied to its UploadRecordList; name and path start as null and fileId as -1 until
 * they are assigned.
 */
package com.pelrofen.camscanner.service;

public class UploadRecord {
    final UploadRecordList owner;
    public String name;
    public String path;
    public long fileId;

    public UploadRecord(UploadRecordList owner) {
        super();
        this.owner = owner;
        this.name = null;
        this.path = null;
        this.fileId = -1;
    }
    
}
