/*
 * Posted by UploadLoginCallback through runOnUiThread. It starts a SnsShareTask for the parent's
 * UploadFragment with only the TwitterLogin slot set and the other two null.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.snslogin.twitter.TwitterLogin;

class UploadLoginRunnable implements Runnable {
	final UploadLoginCallback parent;

	@Override
	public void run() {
		(new SnsShareTask(this.parent.fragment, null, this.account, null)).execute(new String[0]);
	}

	private final TwitterLogin account;

	UploadLoginRunnable(UploadLoginCallback parent,
						TwitterLogin twitterLogin) {
		this.parent = parent;
		this.account = twitterLogin;
	}
}
