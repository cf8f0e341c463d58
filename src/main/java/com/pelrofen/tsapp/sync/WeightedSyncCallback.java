/*
 * Turns per-task sync progress into the manager's overall progress. Each task owns a slice the
 * size of its weight, added on top of syncThread.localProgress. The combined value is passed to
 * updateProgress along with the stored item and mode.
 */
package com.pelrofen.tsapp.sync;

import com.pelrofen.api.SyncEntry;
import com.pelrofen.tianshu.sync.SyncListener;
import com.pelrofen.tsapp.SyncResult;

class WeightedSyncCallback implements SyncListener {
    
    final SyncManager syncThread;
    private final float weight;
    private final SyncResult item;
    private final int mode;
    
    WeightedSyncCallback(SyncManager syncThread, float weight, SyncResult item, int mode) {
        this.syncThread = syncThread;
        this.weight = weight;
        this.item = item;
        this.mode = mode;
    }
    
    @Override
    public void onProgress(com.pelrofen.tianshu.sync.SyncStatus status) {
        // Dividing by 100 turns the status percentage into a fraction of the weight: localProgress
        // 0.4, weight 0.2 and status 50 give 0.4 + 0.5 × 0.2 = 0.5.
        float localProgress = syncThread.localProgress + status.getProgress() / 100.0f * weight;
        // Only a value above globalProgress is reported, so overall progress does not move
        // backwards: with globalProgress 0.45 the 0.5 above is sent, and with 0.55 it is dropped.
        if (localProgress > syncThread.globalProgress) {
            syncThread.updateProgress(-1, item, localProgress, mode);
        }
    }
    
    @Override
    public void onItemFailed(SyncEntry entry, int status) {
        if (status == -13) {
            entry.name.endsWith(".jpg");
        }
    }
    
}
