/*
 * On successful Weibo auth, starts a SnsShareTask with only the stored WeiboAuth set. The token
 * argument is unused and errors are ignored.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;
import com.pelrofen.snslogin.weibo.WeiboAuth;

class UploadWeiboCallback implements AuthCallback {
	final UploadFragment fragment;

	@Override
	public void onSuccess(AccessToken token) {
		(new SnsShareTask(this.fragment, null, null, this.weiboAccount)).execute(new String[0]);
	}

	@Override
	public void onError(int errorCode) {
	}

	private final WeiboAuth weiboAccount;

	UploadWeiboCallback(UploadFragment fragment, WeiboAuth weiboAccount) {
		this.fragment = fragment;
		this.weiboAccount = weiboAccount;
	}
}
