/*
 * onFinish logs the update and posts MainMenuDataRefreshTask through runOnUiThread, so
 * refreshWebData runs on the UI thread whichever thread signals completion.
 */
package com.pelrofen.camscanner;

import com.pelrofen.displaycontrol.OnFinishListener;
import com.pelrofen.settings.Logger;

class MainMenuWebDataListener implements OnFinishListener {
    final MainMenuActivity activity;

    MainMenuWebDataListener(MainMenuActivity activity) {
        super();
        this.activity = activity;
    }

    public void onFinish() {
        Logger.debug("MainMenuActivity", "setOnWebDataChangeListener onJsonDataUpdate");
        this.activity.runOnUiThread(new MainMenuDataRefreshTask(this));
    }
}
