/*
 * Worker thread that reloads the reward infos for the given prefs name and key and refreshes the
 * reward views. It sends handler message 0 before the work and message 1 after it.
 */
package com.pelrofen.camscanner;

class RewardStorageByKeyThread extends Thread {
	final RewardActivity activity;
	private final String prefsName;
	private final String key;

	RewardStorageByKeyThread(RewardActivity activity, String threadName, String prefsName, String key) {
		super(threadName);
		this.activity = activity;
		this.prefsName = prefsName;
		this.key = key;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
		activity.rewardInfos = RewardActivity.queryRewards(prefsName, key);
		activity.refreshRewardViews();
		activity.handler.sendEmptyMessage(1);
	}
}
