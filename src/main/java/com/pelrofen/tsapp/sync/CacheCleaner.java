/*
 * Keeps a size scan and a deletion of synced raw images from overlapping, using volatile busy
 * flags on one shared instance. Each job sets its flag inside a synchronized block and then runs
 * its SyncUtil call outside the lock. It clears the flag afterwards, even when the call throws.
 */
package com.pelrofen.tsapp.sync;

import android.content.Context;

import com.pelrofen.settings.Logger;

public class CacheCleaner {

	private volatile boolean scanning = false;
	private volatile boolean deleting = false;
	private Context context;

	private CacheCleaner(Context context) {
		deleting = false;
		scanning = false;
		this.context = context;
	}

	private static CacheCleaner instance;

	public static CacheCleaner getInstance(Context context) {
		if (instance == null) {
			instance = new CacheCleaner(context);
		}
		return instance;
	}

	/**
	 * Returns at once if either job is running, so a scan never overlaps a delete. Exceptions from
	 * the scan are logged and not rethrown.
	 */
	public void scanSyncedRawJpg() {
		synchronized (this) {
			if (deleting || scanning) {
				Logger.debug("ClearCache", "scanSyncedRawJpgSize already running");
				return;
			}
			scanning = true;
		}
		try {
			SyncUtil.scanSyncedRawImagesSize(context);
		} catch (Exception e) {
			Logger.debug("ClearCache", e);
		}
		scanning = false;
	}

	public boolean isBusy() {
		return deleting || scanning;
	}

	public boolean isDeleting() {
		return deleting;
	}

	/**
	 * Only a running delete blocks this call; a scan in progress does not.
	 */
	public void deleteSyncedRawJpg() {

		synchronized (this) {
			if (deleting) {
				Logger.debug("ClearCache", "deleteSyncedRawJpg already running");
				return;
			}
			deleting = true;
		}
		try {
			SyncUtil.deleteSyncedRawImages(context);
		} catch (Exception e) {
			Logger.debug("ClearCache", e);
		}
		deleting = false;
	}
}
