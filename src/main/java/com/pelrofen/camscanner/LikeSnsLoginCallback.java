/*
 * AuthCallback for the Twitter login. onError posts LikeSnsErrorTask; onSuccess sets
 * twitterAuthorized and posts LikeSnsLoginSuccessTask. Both go through runOnUiThread, so their
 * work, including starting the share task, happens on the UI thread.
 */
package com.pelrofen.camscanner;

import com.pelrofen.snslogin.AccessToken;
import com.pelrofen.snslogin.AuthCallback;

class LikeSnsLoginCallback implements AuthCallback {
    final LikeActivity activity;
    private final boolean follow;
    private final boolean send;

    LikeSnsLoginCallback(LikeActivity activity, boolean follow, boolean send) {
        super();
        this.activity = activity;
        this.follow = follow;
        this.send = send;
    }

    public void onError(int errorCode) {
        this.activity.runOnUiThread(new LikeSnsErrorTask(this, errorCode));
    }

    public void onSuccess(AccessToken token) {
        this.activity.twitterAuthorized = true;
        this.activity.runOnUiThread(new LikeSnsLoginSuccessTask(this, this.follow, this.send));
    }
}
