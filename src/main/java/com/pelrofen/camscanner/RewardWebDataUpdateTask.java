/*
 * UI-thread step that sends message 4 to the reward activity's handler after web data changes.
 */
package com.pelrofen.camscanner;

class RewardWebDataUpdateTask implements Runnable {
	final RewardWebDataListener listener;

	RewardWebDataUpdateTask(RewardWebDataListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.handler.sendEmptyMessage(4);
	}
}
