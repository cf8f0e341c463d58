package com.pelrofen.api;

/**
 * Callback for sync progress events. */
public interface SyncListener {
    void onStart();
    void onProgress(int done, long total, long max);
    void onFinish();
}
