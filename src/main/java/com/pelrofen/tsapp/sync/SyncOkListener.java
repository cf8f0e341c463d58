/*
 * Callback interface with one method; SyncOkHandler implements it to react when a sync succeeds.
 */
package com.pelrofen.tsapp.sync;

public interface SyncOkListener {
    
    // 同步成功时回调
    void onSyncOk();
    
}
