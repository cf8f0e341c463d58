/*
 * Posted through runOnUiThread after a successful login. It passes snsFlag, read when it runs, to
 * onSnsAuthorized and then logs it.
 */
package com.pelrofen.camscanner;

class ShareAuthSuccessTask implements Runnable {
    final ShareSnsLoginListener owner;

    ShareAuthSuccessTask(ShareSnsLoginListener callback) {
        owner = callback;
    }

    public void run() {
        owner.activity.onSnsAuthorized(owner.activity.snsFlag);

        com.pelrofen.settings.Logger.info("ImageShareActivity", "auth succ on Sns flag " + owner.activity.snsFlag);
    }
}
