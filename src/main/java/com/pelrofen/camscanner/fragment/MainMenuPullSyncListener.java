/*
 * Responds to a pull-to-sync gesture by always asking MainMenuFragment to refresh sync. It then
 * resets the pull header either at once or after a one second delay.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.PullToSyncListener;
import com.pelrofen.view.PullToSyncView;

class MainMenuPullSyncListener
    implements PullToSyncListener
{
    final MainMenuFragment fragment;
    private final PullToSyncView syncView;

    MainMenuPullSyncListener(MainMenuFragment menuFragment, PullToSyncView pullView)
    {
        fragment = menuFragment;
        syncView = pullView;
    }

    @Override
    public void onPullSync(PullToSyncView pullView)
    {
        fragment.refreshSync();
        // The 1000 ms delay is used only when an account is logged in and either the sync option
        // is on or the fragment has pending sync. Otherwise the header resets immediately.
        if (SyncUtil.isAccountLoggedIn(fragment.activity) && (DialogHelper.isSyncOptionOn(fragment.activity) || fragment.hasPendingSync()))
        {
            syncView.postDelayed(new PullToSyncEndRunnable(this, syncView), 1000L);
            return;
        } else
        {
            syncView.resetHeaderView();
            return;
        }
    }
}
