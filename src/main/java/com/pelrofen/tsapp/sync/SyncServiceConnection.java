/*
 * Connection object that carries one listener, either a sync listener or a progress listener, and
 * attaches it to SyncService once the binding is reported. On connect it publishes the service
 * through SyncConnector's static field and registers whichever listener it holds. It may also
 * report the current pending state straight away.
 */
package com.pelrofen.tsapp.sync;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.tsapp.SyncListener;
import com.pelrofen.tsapp.SyncProgressListener;

class SyncServiceConnection implements ServiceConnection {
    
    private final String tag = "ServiceBinder";
    
    /**
     * Each constructor sets only one of these two fields; the other stays null.
     */
    SyncProgressListener progressListener;
    SyncListener syncListener;
    
    public SyncServiceConnection(SyncProgressListener l) {
        progressListener = l;
    }
    
    public SyncServiceConnection(SyncListener l) {
        syncListener = l;
    }
    
    // 为SyncService设置一些用于状态回调的内容
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Every connected instance overwrites the same static field, which all Contexts share.
        SyncConnector.service = ((SyncBinder) service).getService();
        if (syncListener != null) {
            SyncConnector.service.addSyncListener(syncListener);
        }
        if (progressListener != null) {
            SyncConnector.service.addTaskListener(progressListener);
        }
        int pendingCount = SyncConnector.service.getPendingCount();
        if (syncListener != null && pendingCount == 1) {  // 有 syncListener 且状态为 1 时立即回调
            syncListener.onProgress(pendingCount);
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs; this method does not clear SyncConnector.service, which SyncConnector.unbind
        // resets.
        SyncUtil.LOG.debug(tag, "onServiceDisconnected");
    }
    
}
