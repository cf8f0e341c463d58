/*
 * perform hands the work to the UI thread by posting a MainMenuRefreshTask through runOnUiThread.
 */
package com.pelrofen.camscanner;

class MainMenuRefreshCallback implements SimpleCallback {
    final MainMenuActivity activity;

    MainMenuRefreshCallback(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    public void perform() {
        this.activity.runOnUiThread(new MainMenuRefreshTask(this));
    }
}
