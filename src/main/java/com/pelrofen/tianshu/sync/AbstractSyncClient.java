/*
 * Base SyncClient whose isAvailable returns true, leaving every other operation to subclasses.
 */
package com.pelrofen.tianshu.sync;

public abstract class AbstractSyncClient implements SyncClient {

	@Override
	public boolean isAvailable() {
		return true;
	}
}
