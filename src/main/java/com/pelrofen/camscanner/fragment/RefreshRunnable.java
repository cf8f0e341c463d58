/*
 * Calls refreshData on the fragment held by the owning RefreshTaskRunnable, on whichever thread
 * runs this.
 */
package com.pelrofen.camscanner.fragment;

class RefreshRunnable implements Runnable {
    final RefreshTaskRunnable owner;

    RefreshRunnable(RefreshTaskRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshData();
    }
}
