/*
 * Runs one recommend-and-reward share off the UI thread through whichever of the Weibo, Facebook
 * and Twitter clients are non-null, handled in that order. doShare yields 0 when nothing worked, 1
 * for a plain success and 2 for a success that also earned a reward. onPreExecute opens a progress
 * dialog, and showResult closes it, shows a toast and, for 2 only, calls onRewardGranted. The
 * resultSuccess, resultReward and resultNone fields hold the same three values.
 */
package com.pelrofen.camscanner;

import android.os.AsyncTask;
import android.widget.Toast;

import com.d.a.b;
import com.pelrofen.datastruct.RewardInfo;
import com.pelrofen.datastruct.SnsData;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.weibo.WeiboAuth;

class LikeShareTask extends AsyncTask<String, Void, Integer> {
    final LikeActivity activity;
    final int resultSuccess = 1;
    final int resultReward = 2;
    final int resultNone = 0;
    WeiboAuth weiboClient;
    b facebookClient;
    TwitterLogin twitterClient;
    /**
     * In follow mode, Weibo and Twitter first follow an account and post only when result is 1 and
     * a reward is due. Facebook ignores this flag except when logging events.
     */
    boolean followMode;
    boolean attachImage;

    public LikeShareTask(LikeActivity activity, b facebookClient, TwitterLogin twitterClient, WeiboAuth weiboClient, boolean followMode, boolean attachImage) {
        super();
        this.activity = activity;
        this.weiboClient = weiboClient;
        this.facebookClient = facebookClient;
        this.twitterClient = twitterClient;
        this.followMode = followMode;
        this.attachImage = attachImage;
    }

    /**
     * Runs on the background thread; the parameters go to doShare, which does not read them.
     */
    protected Integer doInBackground(String... params) {
        return this.doShare(params);
    }

    protected Integer doShare(String... params) {
        // result is never reset to 0, so a success from an earlier client stands even if a later
        // client fails.
        Integer result = Integer.valueOf(0);
        RewardInfo rewardInfo = RewardInfo.load();
        String content = "";
        if(this.weiboClient != null) {
            // useCustomText is cleared on first use. With several clients, only the first one
            // handled gets customText and the rest get their stock string.
            if(this.activity.useCustomText) {
                content = this.activity.customText;
                this.activity.useCustomText = false;
            }
            else {
                content = this.activity.getString(R.string.a_global_msg_recommend_wb);
            }

            SnsData weiboData = new SnsData(content, "weibo", this.attachImage);
            Logger.debug("LikeActivity", "weibo content = " + this.activity.customText);
            if(this.followMode) {
                if(this.weiboClient.followUser("1000000000")) {
                    result = Integer.valueOf(1);
                }

                // The reward check gates the extra post, whose result is not checked; reaching
                // this branch yields 2.
                if(result.intValue() == 1 && rewardInfo.isReward(true)) {
                    weiboData.shareToWeibo(this.weiboClient);
                    result = Integer.valueOf(2);
                }
            }
            else if(weiboData.shareToWeibo(this.weiboClient)) {
                result = Integer.valueOf(1);
            }

            Logger.debug("LikeActivity", "weibo result = " + result);
            Logger.debug("LikeActivity", "weibo follow = " + this.followMode);
        }

        // Facebook has no follow step: a successful share gives 1, raised to 2 when a reward is
        // due.
        if(this.facebookClient != null) {
            if(this.activity.useCustomText) {
                content = this.activity.customText;
                this.activity.useCustomText = false;
            }
            else {
                content = this.activity.getString(R.string.a_global_msg_recommend_fb);
            }

            if(new SnsData(content, "facebook", this.attachImage).shareToFacebook(this.facebookClient)) {
                result = Integer.valueOf(1);
                if(rewardInfo.isReward(true)) {
                    result = Integer.valueOf(2);
                }
            }
        }

        if(this.twitterClient != null) {
            if(this.activity.useCustomText) {
                content = this.activity.customText;
                this.activity.useCustomText = false;
            }
            else {
                content = this.activity.getString(R.string.a_global_msg_recommend_tw);
            }

            // content reaches only twitterData; postStatus always gets the stock Twitter string.
            SnsData twitterData = new SnsData(content, "twitter", this.attachImage);
            if(this.followMode) {
                if(this.twitterClient.followUser("")) {
                    result = Integer.valueOf(1);
                }

                // result must be 1 here, set either by this follow or by an earlier client. Then
                // shareWith and postStatus both run with their results unchecked, and result
                // becomes 2.
                if(result.intValue() == 1 && rewardInfo.isReward(true)) {
                    twitterData.shareWith(this.twitterClient);
                    this.twitterClient.postStatus(this.activity.getString(R.string.a_global_msg_recommend_tw));
                    result = Integer.valueOf(2);
                }
            }
            else if(this.twitterClient.postStatus(this.activity.getString(R.string.a_global_msg_recommend_tw))) {
                result = Integer.valueOf(1);
            }
        }

        // Any 1 still left becomes 2 when isReward(true) holds, for example after a Weibo post
        // without a follow.
        if(result.intValue() == 1 && rewardInfo.isReward(true)) {
            result = Integer.valueOf(2);
        }

        // A 2 survives only on a non-full version where applyReward succeeds, and only then are
        // reward events logged. A full version or a refused reward drops it to 1, so a success
        // toast still appears.
        if(result.intValue() == 2) {
            if(!ScannerApplication.isFullVersion()) {
                if(!this.activity.applyReward()) {
                    result = Integer.valueOf(1);
                }
                else {
                    this.logRewardEvent();
                }
            }
            else {
                result = Integer.valueOf(1);
            }
        }

        return result;
    }

    protected void onPostExecute(Integer result) {
        this.showResult(result);
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog is up while the clients work.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgressDialog(this.activity.getString(R.string.authorizing));
    }

    /**
     * Sends one tracker event for each non-null client, with its label and numeric id chosen by
     * followMode.
     */
    private void logRewardEvent() {
        if(this.weiboClient != null) {
            if(this.followMode) {
                TrackerUtil.sendEvent2(this.activity, "LikeActivity", "Share Action", "Like Sina Weibo Follow Reward", 12004L);
            }
            else {
                TrackerUtil.sendEvent2(this.activity, "LikeActivity", "Share Action", "Like Sina Weibo Send Reward", 12403L);
            }
        }

        if(this.facebookClient != null) {
            if(this.followMode) {
                TrackerUtil.sendEvent2(this.activity, "LikeActivity", "Share Action", "Like Facebook Follow Reward", 12104L);
            }
            else {
                TrackerUtil.sendEvent2(this.activity, "LikeActivity", "Share Action", "Like Facebook Send Reward", 12103L);
            }
        }

        if(this.twitterClient != null) {
            if(this.followMode) {
                TrackerUtil.sendEvent2(this.activity, "LikeActivity", "Share Action", "Like Twitter Follow Reward", 12204L);
            }
            else {
                TrackerUtil.sendEvent2(this.activity, "LikeActivity", "Share Action", "Like Twitter Send Reward", 12203L);
            }
        }
    }

    protected void showResult(Integer result) {
        // Called from onPostExecute, so it runs on the UI thread.
        super.onPostExecute(result);
        this.activity.dismissProgressDialog();
        // Any value other than 1 or 2 shows the failure toast (duration 1, Toast.LENGTH_LONG) and
        // returns early.
        if(result.intValue() != 1) {
            if(result.intValue() != 2) {
                Toast.makeText(this.activity, R.string.a_global_msg_recommend_failed, 1).show();
                return;
            }
        }

        Toast.makeText(this.activity, R.string.a_global_msg_recommend_complete, 1).show();
        // Only 2 reaches onRewardGranted, after the same success toast that 1 gets.
        if(result.intValue() == 2) {
            this.activity.onRewardGranted();
        }
    }
}
