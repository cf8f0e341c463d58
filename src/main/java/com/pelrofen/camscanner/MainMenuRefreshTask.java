/*
 * On the UI thread, refreshes the account view first and then the content of the callback's
 * activity.
 */
package com.pelrofen.camscanner;

class MainMenuRefreshTask implements Runnable {
    final MainMenuRefreshCallback owner;

    MainMenuRefreshTask(MainMenuRefreshCallback callback) {
        owner = callback;
    }

    public void run() {
        owner.activity.refreshAccountView();
        owner.activity.refreshContent();
    }
}
