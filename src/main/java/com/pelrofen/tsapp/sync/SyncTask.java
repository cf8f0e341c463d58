/*
 * Base class for sync clients, with public per-folder fields and a list of listeners that receive
 * progress. notifyListeners calls each listener in list order and does nothing while no list has
 * been set.
 */
package com.pelrofen.tsapp.sync;

import android.content.ContentResolver;
import android.content.Context;

import com.pelrofen.tsapp.SyncProgressListener;
import com.pelrofen.tianshu.sync.AbstractSyncClient;

import java.util.ArrayList;

public abstract class SyncTask extends AbstractSyncClient {
    protected boolean isEnabled() {
        return enabled;
    }

    public String folder = null;
    public int count = 0;
    public int state = 0;
    public long lastTime = 0;
    public Context context = null;
    public ContentResolver resolver = null;
    public boolean enabled = true;
    /**
     * Starts at -100. SyncService reads it as the local revision when a folder request matches
     * this task's folder.
     */
    public int revision = -100;

    public void setListeners(ArrayList<SyncProgressListener> listeners) {
        // The list is stored, not copied, so later changes the caller makes to it are seen here.
        this.listeners = listeners;
    }

    public ArrayList<SyncProgressListener> listeners;

    public void notifyListeners(long downloadProgress, long downloadTotal,
            long uploadProgress, int state, boolean isLast) {
        if (listeners != null) {
            for (SyncProgressListener listener : listeners) {
                listener.onProgress(downloadProgress, downloadTotal, uploadProgress, state, isLast);
            }
        }
    }

}
