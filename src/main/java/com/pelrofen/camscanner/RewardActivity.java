package com.pelrofen.camscanner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.api.ApiClient;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.adapter.RecommendItem;
import com.pelrofen.camscanner.util.ShareLauncher;
import com.pelrofen.displaycontrol.ExpandItemJson;
import com.pelrofen.displaycontrol.ExpandModuleJson;
import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.displaycontrol.ShowJson;
import com.pelrofen.settings.Logger;
import com.pelrofen.snslogin.SnsAuthorizer;
import com.pelrofen.snslogin.SnsPlatform;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.weibo.WeiboAuth;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account's storage rewards (kind cs_storage), each with the storage it adds and whether it is
 * done. The recommend and follow rewards are earned on a social network, signed in first; the
 * others are claimed at a tap (the rate reward once the store page opened). The web module's
 * storage offers show below, each opening its page.
 */
public class RewardActivity extends com.pelrofen.actionbar.ActionBarActivity implements Handler.Callback {
	static final String TAG = "RewardActivity";
	static final String KIND = "cs_storage";
	/** The rewards in the order listed, with their storage types (RewardStorageByTypeThread) and titles. */
	static final List<String> KEYS = Arrays.asList("cs_storage_6", "cs_storage_7", "cs_storage_8", "cs_storage_10", "cs_storage_11");
	static final int[] TYPES = { 1, 2, 3, 5, 11 };
	static final int[] TITLES = { R.string.a_label_reward_recommend, R.string.a_label_reward_follow,
			R.string.a_label_reward_rate, R.string.a_label_reward_invite, R.string.a_label_reward_edu };
	static final int TYPE_RECOMMEND = 1, TYPE_FOLLOW = 2;
	/** The accounts a follow follows: the ones LikeShareTask follows. */
	static final String TWITTER_ID = "", WEIBO_ID = "1000000000";
	final Handler handler = new Handler(this);
	volatile ArrayList<RewardInfo> rewardInfos = new ArrayList<RewardInfo>();
	com.d.a.b facebookClient = new com.d.a.b();
	RecommendItem pendingItem;
	boolean followMode;
	private ProgressDialog progressDialog;
	private LinearLayout rewardList;
	private LinearLayout webList;
	private TextView storageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_main);
		storageView = (TextView) findViewById(R.id.storageView);
		rewardList = (LinearLayout) findViewById(R.id.reward_list);
		webList = (LinearLayout) findViewById(R.id.webUpdateLayout);
		ExpandUtil.expandHolders.put(TAG, new RewardWebDataListener(this));
		showWebItems();
		if (SyncUtil.isAccountLoggedIn(this)) {
			new RewardStorageByKeyThread(this, "RewardQuery", SyncUtil.getAccountUid(this), KIND).start();
		} else {
			storageView.setText(R.string.a_msg_reward_require_login);
		}
	}

	@Override
	protected void onDestroy() {
		ExpandUtil.expandHolders.remove(TAG);
		super.onDestroy();
	}

	/** The rewards of the kind, as the server lists them; empty when it can't be asked. */
	static ArrayList<RewardInfo> queryRewards(String uid, String kind) {
		ArrayList<RewardInfo> infos = new ArrayList<RewardInfo>();
		try {
			JSONArray list = new JSONObject(ApiClient.queryRewards(kind)).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				RewardInfo info = new RewardInfo();
				info.type = item.getString("type");
				info.max = item.getInt("max");
				info.addStorage = item.getInt("add_storage");
				info.done = item.getInt("done");
				infos.add(info);
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryRewards " + uid, e);
		}
		return infos;
	}

	/** True when the server gave the reward to the account. */
	static boolean claimReward(String uid, String kind, String type) {
		try {
			ApiClient.claimReward(kind, type);
			Logger.info(TAG, "claimReward " + uid + " " + type);
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "claimReward " + uid + " " + type, e);
			return false;
		}
	}

	/** Called from the worker threads: the rows are built again on the UI thread. */
	void refreshRewardViews() {
		runOnUiThread(new Runnable() {
			public void run() {
				showRewards();
			}
		});
	}

	void showRewards() {
		rewardList.removeAllViews();
		long earned = 0;
		for (final RewardInfo info : rewardInfos) {
			final int index = KEYS.indexOf(info.type);
			if (index < 0) {
				continue;
			}
			Button row = new Button(this);
			row.setText(getString(TITLES[index]) + " +" + info.addStorage + "MB");
			row.setEnabled(info.done < info.max);
			if (info.done >= info.max) {
				earned += info.addStorage;
			}
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					earn(index, info.type);
				}
			});
			rewardList.addView(row);
		}
		storageView.setText(getString(R.string.a_msg_reward_earned, earned));
	}

	/** Recommend and follow ask for the network; the others are claimed (rating after the store page). */
	void earn(int index, String type) {
		if (TYPES[index] == TYPE_RECOMMEND || TYPES[index] == TYPE_FOLLOW) {
			RecommendItem item = new RecommendItem(TYPES[index], getString(TITLES[index]));
			String[] networks = { getString(R.string.a_global_label_facebook), getString(R.string.a_global_label_twitter),
					getString(R.string.a_global_label_weibo) };
			new AlertDialogBuilder(this).setTitle(item.title).setItems(networks, TYPES[index] == TYPE_FOLLOW
					? new RewardFollowDialogClickListener(this, item) : new RewardRecommendDialogClickListener(this, item))
					.create().show();
			return;
		}
		if (TYPES[index] == 3) {
			ShareLauncher.launch(this);
		}
		new RewardStorageLoadThread(this, "RewardClaim", type).start();
	}

	/** The network chosen for an item (0 Facebook, 1 Twitter, 2 Weibo): signed in if need be (Facebook through its SDK's client), then the task runs. */
	void handleRecommendChoice(RecommendItem item, int which, boolean follow) {
		pendingItem = item;
		followMode = follow;
		SnsPlatform platform = SnsPlatform.createPlatform(this, which);
		SnsAuthorizer client = platform.getPlatform();
		boolean signedIn = platform.isAuthorized();
		if (which == 0) {
			facebookClient.a(this, new String[] {"publish_stream"}, new RewardFacebookListener(this));
		} else if (which == 1) {
			if (signedIn) {
				new RewardAsyncTask(this, null, (TwitterLogin) client, null).execute();
			} else {
				platform.login(this, which, new RewardSnsLoginListener(this, (TwitterLogin) client));
			}
		} else if (signedIn) {
			new RewardAsyncTask(this, null, null, (WeiboAuth) client).execute();
		} else {
			platform.login(this, which, new RewardWeiboLoginListener(this, (WeiboAuth) client, false));
		}
	}

	/** The storage offers of the web module (its type-2 item), each opening its page. */
	void showWebItems() {
		webList.removeAllViews();
		ExpandModuleJson module = ExpandUtil.expandContent == null ? null : ExpandUtil.expandContent.getExpandModule();
		ExpandItemJson cloud = module == null ? null : module.getItemType2();
		if (cloud == null || cloud.getSubItems() == null) {
			return;
		}
		for (ExpandItemJson item : cloud.getSubItems()) {
			View row = LayoutInflater.from(this).inflate(R.layout.reward_web_item, webList, false);
			((TextView) row.findViewById(R.id.reward_web_title)).setText(item.getName() + " " + item.getQuantity() + item.getUnit());
			ShowJson show = ExpandUtil.displayControl == null ? null : ExpandUtil.displayControl.getShowItem(item.getItemId());
			row.findViewById(R.id.img_reward_item_new).setVisibility(show != null && show.hasUpdate() ? View.VISIBLE : View.GONE);
			if (show != null) {
				row.setOnClickListener(new RewardItemClickListener(this, item, show));
			}
			webList.addView(row);
		}
	}

	/** 0: a job starts; 1, 2, 3: the query, a claim by name, a claim by type ended; 4: the web data changed. */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.a_global_msg_loading));
			}
		} else if (msg.what == 4) {
			showWebItems();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		return true;
	}
}
