package com.pelrofen.camscanner;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.datastruct.SnsData;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.weibo.WeiboAuth;

/**
 * Recommends the app on the one network whose client is set (or follows its account in the
 * activity's follow mode), then claims the storage reward of the activity's pending item. With
 * storageOnly the network is left alone and only the reward is claimed.
 */
class RewardAsyncTask extends AsyncTask<String, Void, Boolean> {
	final RewardActivity activity;
	private final com.d.a.b facebook;
	private final TwitterLogin twitter;
	private final WeiboAuth weibo;
	private boolean storageOnly;

	RewardAsyncTask(RewardActivity activity, com.d.a.b facebook, TwitterLogin twitter, WeiboAuth weibo) {
		this.activity = activity;
		this.facebook = facebook;
		this.twitter = twitter;
		this.weibo = weibo;
	}

	RewardAsyncTask setStorageOnly(boolean storageOnly) {
		this.storageOnly = storageOnly;
		return this;
	}

	@Override
	protected void onPreExecute() {
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (storageOnly) {
			return true;
		}
		boolean follow = activity.followMode;
		if (facebook != null) {
			return new SnsData(activity.getString(R.string.a_global_msg_recommend_fb), "facebook", false).shareToFacebook(facebook);
		}
		if (twitter != null) {
			return follow ? twitter.followUser(RewardActivity.TWITTER_ID)
					: new SnsData(activity.getString(R.string.a_global_msg_recommend_tw), "twitter", false).shareWith(twitter);
		}
		return weibo != null && (follow ? weibo.followUser(RewardActivity.WEIBO_ID)
				: new SnsData(activity.getString(R.string.a_global_msg_recommend_wb), "weibo", false).shareToWeibo(weibo));
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) {
			new RewardStorageByTypeThread(activity, "RewardByType", activity.pendingItem.type).start();
		} else {
			activity.handler.sendEmptyMessage(1);
			Toast.makeText(activity, R.string.a_global_msg_recommend_failed, Toast.LENGTH_LONG).show();
		}
	}
}
