/*
 * Runs as an AsyncTask. The constructor builds the message text on the calling thread from the
 * activity's document title, doInBackground makes the network posts, and onPostExecute shows one
 * result toast on the main thread.
 */
package com.pelrofen.camscanner.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.UploadFaxPrintActivity;
import com.pelrofen.datastruct.SnsData;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.weibo.WeiboAuth;

/**
 * Posts a note of the upload fragment's document to each signed-in client that is not null
 * (Facebook, Twitter, Weibo), then tells whether any post went through.
 */
class SnsShareTask extends AsyncTask<String, Void, Boolean> {
	final UploadFragment fragment;
	final com.d.a.b facebook;
	final TwitterLogin twitter;
	final WeiboAuth weibo;
	final String message;

	SnsShareTask(UploadFragment fragment, com.d.a.b facebook, TwitterLogin twitter, WeiboAuth weibo) {
		this.fragment = fragment;
		this.facebook = facebook;
		this.twitter = twitter;
		this.weibo = weibo;
		// The fragment's activity must be an UploadFaxPrintActivity or the cast throws. The
		// message text is fixed at construction.
		this.message = fragment.activity.getString(R.string.a_msg_upload_sns_share,
				((UploadFaxPrintActivity) fragment.activity).getDocInfo().title);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// If every client is null, this stays false and the task ends with the failure toast.
		boolean shared = false;
		if (facebook != null) {
			// |= does not short-circuit, so each present client is still tried after an earlier
			// one has succeeded.
			shared |= new SnsData(message, "facebook", false).shareToFacebook(facebook);
		}
		if (twitter != null) {
			shared |= new SnsData(message, "twitter", false).shareWith(twitter);
		}
		if (weibo != null) {
			shared |= new SnsData(message, "weibo", false).shareToWeibo(weibo);
		}
		return shared;
	}

	@Override
	protected void onPostExecute(Boolean shared) {
		Toast.makeText(fragment.activity, shared ? R.string.a_global_msg_recommend_complete : R.string.a_global_msg_recommend_failed,
				Toast.LENGTH_LONG).show();
	}
}
