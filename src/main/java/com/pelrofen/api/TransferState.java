/*
 * Tracks one named transfer's status, size, revision and progress. status starts at -1 and
 * progress at 0, revision stays 0 until set, and the setters check no ranges.
 */
package com.pelrofen.api;

public class TransferState {
    int status = -1;
    long size = 0;
    int revision;
    String name;
    int progress = 0;

    public TransferState(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
