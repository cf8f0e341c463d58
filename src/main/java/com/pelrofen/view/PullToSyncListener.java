package com.pelrofen.view;

/**
 * Listener called with the PullToSyncView that raised a pull sync.
 */
public interface PullToSyncListener
{
	public void onPullSync(PullToSyncView view);
}
