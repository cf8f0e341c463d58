package com.pelrofen.camscanner;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.snslogin.SnsManager;
import com.pelrofen.snslogin.SnsPlatform;

import java.util.HashMap;

/**
 * Shares a page to the social networks: its snapshot, a text of at most 140 characters (the counter
 * shows what is left) and a toggle per network, which signs in at the first tap. Send posts the
 * page's image to every chosen network and lists each one's result.
 */
public class ImageShareActivity extends com.pelrofen.actionbar.ActionBarActivity implements View.OnClickListener {
	static final int[] NETWORKS = { R.id.imageButton_facebook, R.id.imageButton_twitter, R.id.imageButton_weibo };
	/** The network being signed in. */
	int snsFlag;
	int remainingChars = 140;
	EditText contentEdit;
	SnsManager snsLogin;
	AsyncTask<String, Void, HashMap<Integer, Boolean>> loginTask;
	/** Hears WeChat's answers. */
	final ShareWeChatHandler weChatHandler = new ShareWeChatHandler(this);
	private TextView counterView;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_share);
		imagePath = getIntent().getStringExtra("piccccc");
		String snapshot = getIntent().getStringExtra("fekfje");
		if (snapshot != null) {
			((ImageView) findViewById(R.id.imageView_share_snap)).setImageBitmap(BitmapFactory.decodeFile(snapshot));
		}
		snsLogin = new SnsManager(this);
		contentEdit = (EditText) findViewById(R.id.share_text);
		counterView = (TextView) findViewById(R.id.share_counter);
		contentEdit.addTextChangedListener(new ShareTextWatcher(this));
		for (int i = 0; i < NETWORKS.length; i++) {
			View button = findViewById(NETWORKS[i]);
			button.setOnClickListener(this);
			// SnsManager offers Weibo only in Chinese.
			button.setVisibility(i < snsCount() ? View.VISIBLE : View.GONE);
		}
		findViewById(R.id.image_share_btn).setOnClickListener(this);
		onSnsAuthorized(0);
	}

	private int snsCount() {
		return java.util.Locale.getDefault().getLanguage().toLowerCase().contains("zh") ? 3 : 2;
	}

	static void updateCounter(ImageShareActivity activity, int remaining) {
		activity.counterView.setText(String.valueOf(remaining));
		activity.counterView.setTextColor(remaining < 0 ? 0xffff0000 : 0xff808080);
	}

	/** The toggles show which networks are chosen, i.e. signed in and enabled. */
	void onSnsAuthorized(int flag) {
		for (int i = 0; i < snsCount(); i++) {
			findViewById(NETWORKS[i]).setSelected(snsLogin.getPlatform(i).isAuthorized());
		}
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < NETWORKS.length; i++) {
			if (NETWORKS[i] == view.getId()) {
				SnsPlatform platform = snsLogin.getPlatform(i);
				snsFlag = i;
				if (platform.isAuthorized()) {
					platform.logout();
				} else {
					platform.login(this, i, new ShareSnsLoginListener(this));
				}
				onSnsAuthorized(i);
				return;
			}
		}
		if (remainingChars < 0) {
			Toast.makeText(this, R.string.a_msg_share_text_too_long, Toast.LENGTH_SHORT).show();
		} else if (snsLogin.countAuthorized() == 0) {
			Toast.makeText(this, R.string.a_msg_share_choose_sns, Toast.LENGTH_SHORT).show();
		} else {
			post(contentEdit.getText().toString());
		}
	}

	void post(final String text) {
		final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.a_global_msg_loading), true, true,
				new ShareSnsCancelListener(this));
		loginTask = new AsyncTask<String, Void, HashMap<Integer, Boolean>>() {
			protected HashMap<Integer, Boolean> doInBackground(String... params) {
				return snsLogin.postToAll(text, imagePath, true, 0);
			}

			protected void onPostExecute(HashMap<Integer, Boolean> results) {
				progress.dismiss();
				ListView list = new ListView(ImageShareActivity.this);
				list.setAdapter(new ShareResultAdapter(ImageShareActivity.this, results));
				new AlertDialogBuilder(ImageShareActivity.this).setTitle(R.string.a_title_share_result).setCustomView(list)
						.setPositiveButton(R.string.ok, null).create().show();
			}
		}.execute();
	}
}
