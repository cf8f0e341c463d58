/*
 * Moves both login outcomes onto the UI thread through runOnUiThread: errors post
 * ShareAuthErrorTask and success posts ShareAuthSuccessTask. Neither the token nor the error code
 * is passed on.
 */
package com.pelrofen.camscanner;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;

class ShareSnsLoginListener implements AuthCallback {
    final ImageShareActivity activity;

    ShareSnsLoginListener(ImageShareActivity activity) {
        super();
        this.activity = activity;
    }

    public void onError(int errorCode) {
        this.activity.runOnUiThread(new ShareAuthErrorTask(this));
    }

    public void onSuccess(AccessToken token) {
        this.activity.runOnUiThread(new ShareAuthSuccessTask(this));
    }
}
