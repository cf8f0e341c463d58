/*
 * Process-wide singleton that lets only one image download per id run at a time. runOnce records
 * the id, downloads, then removes the id. A call for an id that is already recorded returns at
 * once.
 */
package com.pelrofen.tsapp.sync;

import android.content.Context;

import com.pelrofen.tianshu.sync.SyncListener;
import com.pelrofen.tsapp.SyncProgressListener;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 单例，防止同一 id 的任务同时重复执行
 */
public class SyncRunGuard {
    private static SyncRunGuard instance;
    private Vector<Long> runningIds = new Vector<Long>();

    public static SyncRunGuard getInstance() {
        if (instance == null) {
            instance = new SyncRunGuard();
        }
        return instance;
    }

    private SyncRunGuard() {}

    public void runOnce(Context context, long id, SyncListener l, ArrayList<SyncProgressListener> alFolderFailedListener) {
        // The check and the add share one lock, so two threads with the same id cannot both pass:
        // if two threads call with id 7 together, one downloads and the other returns immediately.
        // The download itself runs outside the lock, so different ids proceed in parallel.
        synchronized (runningIds) {
            if (runningIds.contains(id)) {
                return;
            } else {
                runningIds.add(id);
            }
        }
        SyncUtil.downloadImagesFromServer(context, id, l, alFolderFailedListener);
        // Removes by value: the long is boxed to Long, which selects Vector.remove(Object) rather
        // than remove(int).
        runningIds.remove(id);
    }
}
