/*
 * Reports progress as a current value out of a maximum.
 */
package com.pelrofen.settings;

public interface ProgressCallback {
    void onProgress(int progress, int max);
}
