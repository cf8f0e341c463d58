/*
 * Handles a failed social-network sign-in for its listener's activity by showing a short
 * load-failed toast, calling the activity's onSnsAuthorized and logging the flag.
 */
package com.pelrofen.camscanner;

import android.widget.Toast;

class ShareAuthErrorTask implements Runnable {
    final ShareSnsLoginListener owner;

    ShareAuthErrorTask(ShareSnsLoginListener callback) {
        owner = callback;
    }

    /**
     * The sign-in failed: the network stays unchosen.
     */
    public void run() {
        Toast.makeText(owner.activity, R.string.a_global_msg_load_failed, Toast.LENGTH_SHORT).show();
        // The flag is read from the activity when this runs; the task stores none of its own.
        owner.activity.onSnsAuthorized(owner.activity.snsFlag);
        com.pelrofen.settings.Logger.info("ImageShareActivity", "auth failed on Sns flag " + owner.activity.snsFlag);
    }
}
