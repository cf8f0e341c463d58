/*
 * Runs the cache cleaner's scan of synced raw images as a thread body.
 */
package com.pelrofen.settings;

import com.pelrofen.tsapp.sync.CacheCleaner;

class SyncCacheRunnable implements Runnable {
	private final CacheCleaner cacheTask;

	SyncCacheRunnable(CacheCleaner cacheTask) {
		this.cacheTask = cacheTask;
	}

	public void run() {
		cacheTask.scanSyncedRawJpg();
	}
}
