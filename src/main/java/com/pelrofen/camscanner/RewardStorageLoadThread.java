/*
 * Worker thread that claims the named storage reward for the current account. It reloads and
 * redraws the rewards only if the claim returns true, and sends handler message 0 before and
 * message 2 after regardless of the outcome.
 */
package com.pelrofen.camscanner;

import com.pelrofen.tsapp.sync.SyncUtil;

class RewardStorageLoadThread extends Thread {
	final RewardActivity activity;
	private final String name;

	RewardStorageLoadThread(RewardActivity activity, String threadName, String name) {
		super(threadName);
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
		String accountName = SyncUtil.getAccountUid(activity.getApplicationContext());
		if (RewardActivity.claimReward(accountName, "cs_storage", name)) {
			activity.rewardInfos = RewardActivity.queryRewards(accountName, "cs_storage");
			activity.refreshRewardViews();
		}
		activity.handler.sendEmptyMessage(2);
	}
}
