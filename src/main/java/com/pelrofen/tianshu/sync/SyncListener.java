/*
 * Callbacks for progress snapshots and for single entries that failed during a commit.
 */
package com.pelrofen.tianshu.sync;

import com.pelrofen.api.SyncEntry;

public interface SyncListener {
	public void onProgress(SyncStatus status);

	public void onItemFailed(SyncEntry item, int errcode);
}
