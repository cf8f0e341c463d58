/*
 * Auth callback for the other SNS login. On success it starts a RewardAsyncTask directly on the
 * callback thread, with only the auth object set and the storageOnly flag given at construction.
 * Errors are ignored.
 */
package com.pelrofen.camscanner;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;
import com.pelrofen.snslogin.weibo.WeiboAuth;

class RewardWeiboLoginListener implements AuthCallback {
	final RewardActivity activity;
	private final WeiboAuth weiboInfo;
	private final boolean storageOnly;

	RewardWeiboLoginListener(RewardActivity activity, WeiboAuth weiboInfo, boolean storageOnly) {
		this.activity = activity;
		this.weiboInfo = weiboInfo;
		this.storageOnly = storageOnly;
	}

	@Override
	public void onSuccess(AccessToken token) {
		RewardAsyncTask task = new RewardAsyncTask(activity, null, null, weiboInfo);
		task.setStorageOnly(storageOnly).execute(new String[0]);
	}

	@Override
	public void onError(int errorCode) {}
}
