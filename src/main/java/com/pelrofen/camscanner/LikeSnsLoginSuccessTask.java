/*
 * Starts a Twitter-only LikeShareTask using the activity's twitterLogin and carries over the
 * follow and send flags. LikeSnsLoginCallback posts it through runOnUiThread.
 */
package com.pelrofen.camscanner;

class LikeSnsLoginSuccessTask implements Runnable {
    final LikeSnsLoginCallback owner;
    private final boolean follow;
    private final boolean send;

    LikeSnsLoginSuccessTask(LikeSnsLoginCallback callback, boolean followMode, boolean attachImage) {
        owner = callback;
        follow = followMode;
        send = attachImage;
    }

    public void run() {
        new LikeShareTask(owner.activity, null, owner.activity.twitterLogin, null, follow, send).execute(new String[0]);
    }
}
