/*
 * AuthCallback for the Weibo login. On success it sets weiboAuthorized and starts a Weibo-only
 * LikeShareTask with the stored follow and send flags.
 */
package com.pelrofen.camscanner;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;

class LikeSnsLoginListener implements AuthCallback {
    final LikeActivity activity;
    private final boolean follow;
    private final boolean send;

    LikeSnsLoginListener(LikeActivity target, boolean follow, boolean send) {
        super();
        this.activity = target;
        this.follow = follow;
        this.send = send;
    }

    /**
     * Errors are ignored: no message appears and no flag changes.
     */
    public void onError(int errorCode) {
    }

    public void onSuccess(AccessToken token) {
        activity.weiboAuthorized = true;
        // Started on whatever thread delivers onSuccess, without a runOnUiThread hop.
        new LikeShareTask(this.activity, null, null, this.activity.weiboAuth, this.follow, this.send).execute(new String[0]);
    }
}
