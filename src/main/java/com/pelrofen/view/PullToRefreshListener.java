package com.pelrofen.view;

/**
 * Listener called with the PullToRefreshView that raised a pull refresh.
 */
public interface PullToRefreshListener
{
	public void onPullRefresh(PullToRefreshView view);
}
