/*
 * On successful auth, posts an UploadLoginRunnable to the UI thread to share with the stored
 * TwitterLogin. Errors are ignored.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;
import com.pelrofen.snslogin.twitter.TwitterLogin;

class UploadLoginCallback implements AuthCallback {
	final UploadFragment fragment;

	@Override
	public void onSuccess(AccessToken token) {
		// The AccessToken argument is not used; the share relies on the TwitterLogin given at
		// construction.
		this.fragment.activity.runOnUiThread(new UploadLoginRunnable(this, this.account));
	}

	@Override
	public void onError(int errorCode) {
	}

	private final TwitterLogin account;

	UploadLoginCallback(UploadFragment fragment, TwitterLogin account) {
		this.fragment = fragment;
		this.account = account;
	}
}
