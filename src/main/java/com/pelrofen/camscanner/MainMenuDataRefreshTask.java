/*
 * MainMenuWebDataListener posts this through runOnUiThread, so refreshWebData runs on the UI
 * thread.
 */
package com.pelrofen.camscanner;

class MainMenuDataRefreshTask implements Runnable {
    final MainMenuWebDataListener owner;

    MainMenuDataRefreshTask(MainMenuWebDataListener callback) {
        owner = callback;
    }

    public void run() {
        owner.activity.refreshWebData();
    }
}
