/*
 * Run on the UI thread after SNS login succeeds. Starts a RewardAsyncTask with only the login
 * object set and the other two client slots null.
 */
package com.pelrofen.camscanner;

import com.pelrofen.snslogin.twitter.TwitterLogin;

class RewardSnsLoginTask implements Runnable {
	final RewardSnsLoginListener holder;
	private final TwitterLogin snsInfo;

	RewardSnsLoginTask(RewardSnsLoginListener holder, TwitterLogin snsInfo) {
		this.holder = holder;
		this.snsInfo = snsInfo;
	}

	@Override
	public void run() {
		RewardAsyncTask task = new RewardAsyncTask(holder.activity, null, snsInfo, null);
		task.execute(new String[0]);
	}
}
