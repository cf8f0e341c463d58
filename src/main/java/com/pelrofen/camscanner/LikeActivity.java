package com.pelrofen.camscanner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrofen.camscanner.util.ShareLauncher;
import com.pelrofen.snslogin.SnsPlatform;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.weibo.WeiboAuth;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * Like the app: recommend it on Facebook, Twitter or Weibo (with the user's own text, if typed) or
 * follow its account there, signing in first where need be; or rate it in the store. A job that
 * earns a reward claims its storage reward (the kinds of the reward screen) for the account.
 */
public class LikeActivity extends com.pelrofen.actionbar.ActionBarActivity implements View.OnClickListener, Handler.Callback {
	/** Recommend on Facebook, Twitter, Weibo; then follow on them. */
	static final int[] BUTTONS = { R.id.facebookTextView, R.id.twitterTextView, R.id.weiboTextView,
			R.id.facebookFollowTextView, R.id.twitterFollowTextView, R.id.weiboFollowTextView };
	final Handler handler = new Handler(this);
	com.d.a.b facebook = new com.d.a.b();
	TwitterLogin twitterLogin;
	WeiboAuth weiboAuth;
	boolean facebookAuthorized;
	boolean twitterAuthorized;
	boolean weiboAuthorized;
	boolean useCustomText;
	String customText;
	/** 1 while the rating's reward is checked. */
	volatile int taskState;
	/** The reward the running job earns: cs_storage_6 recommend, _7 follow, _8 rate. */
	String rewardType;
	private final SnsPlatform[] platforms = new SnsPlatform[3];
	private EditText textView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.like);
		for (int i = 0; i < platforms.length; i++) {
			platforms[i] = SnsPlatform.createPlatform(this, i);
		}
		twitterLogin = (TwitterLogin) platforms[1].getPlatform();
		weiboAuth = (WeiboAuth) platforms[2].getPlatform();
		textView = (EditText) findViewById(R.id.rewardRecommendText);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.sep_like_googleplay).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sep_like_googleplay) {
			if (taskState == 0) {
				taskState = 1;
				rewardType = "cs_storage_8";
				ShareLauncher.launch(this);
				new Thread(new LikeRecommendTask(this, 0), "LikeRecommend").start();
			}
			return;
		}
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == view.getId()) {
				like(i % 3, i >= 3);
			}
		}
	}

	/**
	 * Network 0 Facebook, 1 Twitter, 2 Weibo: the share task runs at once when signed in, else after the sign-in;
	 * Facebook signs in through its SDK's client.
	 */
	void like(int network, boolean follow) {
		customText = textView.getText().toString().trim();
		useCustomText = customText.length() > 0;
		rewardType = follow ? "cs_storage_7" : "cs_storage_6";
		SnsPlatform platform = platforms[network];
		boolean signedIn = platform.isAuthorized();
		if (network == 0) {
			facebook.a(this, new String[] {"publish_stream"}, new LikeLoginCallback(this, follow, !follow));
		} else if (network == 1) {
			twitterAuthorized = signedIn;
			if (signedIn) {
				new LikeShareTask(this, null, twitterLogin, null, follow, !follow).execute();
			} else {
				platform.login(this, network, new LikeSnsLoginCallback(this, follow, !follow));
			}
		} else {
			weiboAuthorized = signedIn;
			if (signedIn) {
				new LikeShareTask(this, null, null, weiboAuth, follow, !follow).execute();
			} else {
				platform.login(this, network, new LikeSnsLoginListener(this, follow, !follow));
			}
		}
	}

	/** Claims the running job's storage reward for the account; false when the server gives none. */
	boolean applyReward() {
		return RewardActivity.claimReward(SyncUtil.getAccountUid(this), RewardActivity.KIND, rewardType);
	}

	void onRewardGranted() {
		Toast.makeText(this, R.string.a_msg_reward_granted, Toast.LENGTH_LONG).show();
	}

	void showProgressDialog(String message) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(this, null, message);
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** From LikeRecommendTask: 100 it runs, 101 no reward, 102 the reward was given. */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 100) {
			showProgressDialog(getString(R.string.a_global_msg_loading));
		} else {
			dismissProgressDialog();
			if (msg.what == 102) {
				onRewardGranted();
			}
		}
		return true;
	}
}
