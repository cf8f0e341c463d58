/*
 * Posted to the UI thread after SyncStatusRunnable has stored the status, and calls the menu
 * fragment's refreshSyncUi.
 */
package com.pelrofen.camscanner.fragment;

class SyncUiRunnable implements Runnable {
    final SyncStatusRunnable owner;

    SyncUiRunnable(SyncStatusRunnable syncStatusRunnable) {
        this.owner = syncStatusRunnable;
    }

    @Override
    public void run() {
        owner.owner.refreshSyncUi();
    }
}
