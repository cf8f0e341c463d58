package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.api.ApiClient;
import com.pelrofen.server.CloudServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Earning storage: recommending the app on a social network, and claiming a reward from the reward screen. */
@RunWith(RobolectricTestRunner.class)
public class LikeAndRewardTest {
	final Context context = RuntimeEnvironment.getApplication();

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Weibo (signed in) takes the post; Twitter (signed in) refuses its token. */
	@Test
	public void recommendsOnASignedInNetworkAndSaysHowItWent() throws Exception {
		Map<String, String> posted = new ConcurrentHashMap<String, String>();
		HttpServer sns = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		sns.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			posted.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
			int code = path.equals("/2/statuses/update.json") ? 200 : path.startsWith("/1.1/") ? 401 : 404;
			byte[] answer = "{\"id\":1}".getBytes();
			ex.sendResponseHeaders(code, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		sns.start();
		System.setProperty("cloud.server", "http://127.0.0.1:" + sns.getAddress().getPort());
		try {
			context.getSharedPreferences("nsdnfs_tonkenf_nfemefo", 0).edit().putString("fekfes1", "tw-token")
					.putLong("CMID1", -13).putString("fekfes2", "wb-token").putLong("CMID2", -13).commit();
			LikeActivity activity = Robolectric.buildActivity(LikeActivity.class).setup().get();
			((EditText) activity.findViewById(R.id.rewardRecommendText)).setText("My receipts, scanned");
			activity.findViewById(R.id.weiboTextView).performClick();
			await(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("Recommend complete", ShadowToast.getTextOfLatestToast());
			String post = posted.get("/2/statuses/update.json");
			assertTrue(post, post.contains("status=My receipts, scanned") && post.contains("access_token=wb-token"));

			activity.findViewById(R.id.twitterTextView).performClick();
			await(() -> ShadowToast.shownToastCount() > 1);
			assertEquals("Recommend failed", ShadowToast.getTextOfLatestToast());
			assertTrue(posted.containsKey("/1.1/statuses/update.json"));
		} finally {
			System.clearProperty("cloud.server");
			sns.stop(0);
		}
	}

	/** The rate reward is claimed from its row: the account's storage grows, and the reward is given once. */
	@Test
	public void claimsAStorageRewardOnce() throws Exception {
		CloudServer server = CloudServer.start();
		try {
			ApiClient.clearSession();
			ApiClient.registerEmail("ann@example.com", "secret1", "Ann", "Lee", "en", null, null, "CamScanner");
			String uid = ApiClient.queryField("email", "ann@example.com");
			ApiClient.login("ann@example.com", "secret1", "Android-test", "device1", "CamScanner_FULL@1.0", "email", uid);
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Account", "ann@example.com")
					.putString("Account_UID", uid).commit();
			long quota = ApiClient.queryStorage()[1];

			RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
			LinearLayout rows = (LinearLayout) activity.findViewById(R.id.reward_list);
			await(() -> rows.getChildCount() == 5);
			assertEquals("Rate the app +50MB", ((TextView) rows.getChildAt(2)).getText().toString());
			rows.getChildAt(2).performClick();
			await(() -> !rows.getChildAt(2).isEnabled());
			assertFalse(rows.getChildAt(2).isEnabled());
			assertEquals("Storage earned: 50 MB", ((TextView) activity.findViewById(R.id.storageView)).getText().toString());
			assertEquals(quota + (50L << 20), ApiClient.queryStorage()[1]);
			assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
			assertFalse(RewardActivity.claimReward(uid, "cs_storage", "cs_storage_8"));
		} finally {
			server.stop();
			ApiClient.clearSession();
		}
	}
}
