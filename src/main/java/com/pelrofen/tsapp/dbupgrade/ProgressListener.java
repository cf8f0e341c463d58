/*
 * Callback an upgrader uses to report a message with current and total.
 */
package com.pelrofen.tsapp.dbupgrade;

public interface ProgressListener {
    void onProgress(String msg, int current, int total);
}
