/*
 * Runs the cache cleaner's deletion of synced raw images as a thread body.
 */
package com.pelrofen.settings;

import com.pelrofen.tsapp.sync.CacheCleaner;

class ClearCacheRunnable implements Runnable {
	final ClearCacheClickListener owner;
	private final CacheCleaner cacheTask;

	ClearCacheRunnable(ClearCacheClickListener owner, CacheCleaner cacheTask) {
		this.owner = owner;
		this.cacheTask = cacheTask;
	}

	public void run() {
		cacheTask.deleteSyncedRawJpg();
	}
}
