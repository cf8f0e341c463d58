/*
 * When web data finishes updating, logs the event and posts a RewardWebDataUpdateTask so the
 * handler message is sent from the UI thread.
 */
package com.pelrofen.camscanner;

import com.pelrofen.displaycontrol.OnFinishListener;
import com.pelrofen.settings.Logger;

class RewardWebDataListener implements OnFinishListener {
	final RewardActivity activity;

	RewardWebDataListener(RewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		Logger.debug("RewardActivity", "setOnWebDataChangeListener onJsonDataUpdate");
		activity.runOnUiThread(new RewardWebDataUpdateTask(this));
	}
}
