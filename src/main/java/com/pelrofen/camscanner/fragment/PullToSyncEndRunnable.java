/*
 * Delayed task posted by MainMenuPullSyncListener that resets the pull-to-sync header of the view
 * it was given.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.view.PullToSyncView;

class PullToSyncEndRunnable
    implements Runnable
{
    final MainMenuPullSyncListener listener;
    private final PullToSyncView syncView;

    PullToSyncEndRunnable(MainMenuPullSyncListener pullListener, PullToSyncView pullView)
    {
        listener = pullListener;
        syncView = pullView;
    }

    @Override
    public void run()
    {
        syncView.resetHeaderView();
    }
}
