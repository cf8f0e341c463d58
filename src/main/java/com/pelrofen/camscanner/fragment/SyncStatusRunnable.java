/*
 * Reads the sync state on whichever thread runs this, stores the converted status in
 * MainMenuFragment.syncStatus, then posts SyncUiRunnable to the UI thread.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.tsapp.sync.SyncUtil;

class SyncStatusRunnable implements Runnable {
    final MainMenuFragment owner;

    SyncStatusRunnable(MainMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // syncStatus is static, so every MainMenuFragment instance sees this value.
        MainMenuFragment.syncStatus = SyncUtil.toSyncStatus(SyncUtil.getSyncState(owner.activity));
        owner.activity.runOnUiThread(new SyncUiRunnable(this));
    }
}
