/*
 * Sends message 100 to the activity's handler. It then sends 102 with arg1 set to index when a
 * reward is due and applyReward succeeds, or 101 in every other case.
 */
package com.pelrofen.camscanner;

import com.pelrofen.datastruct.RewardInfo;

class LikeRecommendTask implements Runnable {
    final LikeActivity activity;
    private final int index;

    LikeRecommendTask(LikeActivity activity, int index) {
        super();
        this.activity = activity;
        this.index = index;
    }

    public void run() {
        this.activity.handler.sendEmptyMessage(100);
        if(RewardInfo.load().isReward(false)) {
            if(this.activity.applyReward()) {
                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(102, this.index, 0));
            }
            else {
                this.activity.handler.sendEmptyMessage(101);
            }
        }
        else {
            this.activity.handler.sendEmptyMessage(101);
        }

        // This runs on every path, so taskState is back to 0 once a result message has been sent.
        this.activity.taskState = 0;
    }
}
