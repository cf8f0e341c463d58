package com.pelrofen.camscanner;

import android.app.Activity;
import android.os.Bundle;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;

/**
 * Hands the Facebook sign-in's outcome to a Facebook dialog listener (com.d.a.d) on the UI thread:
 * a success as its completion, an error as a dialog error with the code.
 */
class FacebookAuthBridge implements AuthCallback {
	private final Activity activity;
	private final com.d.a.d listener;

	FacebookAuthBridge(Activity activity, com.d.a.d listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void onSuccess(AccessToken token) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.a(new Bundle());
			}
		});
	}

	public void onError(final int errorCode) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.a(new com.d.a.a("Facebook sign-in failed", errorCode));
			}
		});
	}
}
