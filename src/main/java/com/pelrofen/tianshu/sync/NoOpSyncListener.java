/*
 * SyncListener that ignores every callback, used when syncFolder is given no listener.
 */
package com.pelrofen.tianshu.sync;

import com.pelrofen.api.SyncEntry;

class NoOpSyncListener implements SyncListener {
	@Override
	public void onItemFailed(SyncEntry item, int errcode) {
	}

	@Override
	public void onProgress(SyncStatus status) {
	}
}
