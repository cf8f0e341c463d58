/*
 * Worker thread that claims the storage reward for a storage type under the current account. When
 * the claim succeeds, it reloads and redraws that account's rewards. Handler message 0 comes
 * before the work and message 3 after it, whatever the outcome.
 */
package com.pelrofen.camscanner;

import com.pelrofen.tsapp.sync.SyncUtil;

class RewardStorageByTypeThread extends Thread {
	final RewardActivity activity;
	private final int storageType;

	RewardStorageByTypeThread(RewardActivity activity, String threadName, int storageType) {
		super(threadName);
		this.activity = activity;
		this.storageType = storageType;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
		String accountName = SyncUtil.getAccountUid(activity.getApplicationContext());
		// Types not listed below, such as 4 or 7, fall back to cs_storage_8, the same key as type
		// 3.
		String key = "cs_storage_8";
		if (storageType == 1) {
			key = "cs_storage_6";
		} else if (storageType == 2) {
			key = "cs_storage_7";
		} else if (storageType == 3) {
			key = "cs_storage_8";
		} else if (storageType == 5) {
			key = "cs_storage_10";
		} else if (storageType == 11) {
			key = "cs_storage_11";
		}
		if (RewardActivity.claimReward(accountName, "cs_storage", key)) {
			activity.rewardInfos = RewardActivity.queryRewards(accountName, "cs_storage");
			activity.refreshRewardViews();
		}
		activity.handler.sendEmptyMessage(3);
	}
}
