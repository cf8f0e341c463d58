/*
 * Callback contract for detailed sync progress, carrying transfer counters, a percent and a
 * first-sync flag.
 */
package com.pelrofen.tsapp;

public interface SyncProgressListener
{
    public void onProgress(long downloaded, long uploaded, long current,int percent, boolean isFirstSync);
}
