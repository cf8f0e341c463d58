/*
 * Auth callback for SNS login. On success it posts a RewardSnsLoginTask to the UI thread instead
 * of running the work in place. Errors are ignored.
 */
package com.pelrofen.camscanner;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;
import com.pelrofen.snslogin.twitter.TwitterLogin;

class RewardSnsLoginListener implements AuthCallback {
	final RewardActivity activity;
	private final TwitterLogin snsInfo;

	RewardSnsLoginListener(RewardActivity activity, TwitterLogin snsInfo) {
		this.activity = activity;
		this.snsInfo = snsInfo;
	}

	@Override
	public void onSuccess(AccessToken token) {
		activity.runOnUiThread(new RewardSnsLoginTask(this, snsInfo));
	}

	@Override
	public void onError(int errorCode) {}
}
