package com.pelrofen.api;

/**
 * Callback for sync progress events. */
public interface TransferListener {
    void onStart();
    void onProgress(int done, long total, long max);
    void onFinish();
}
