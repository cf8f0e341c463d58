/*
 * Tests earning cloud storage by recommending the app on social networks and by claiming rewards.
 * Each test runs against a CloudServer that is started and stopped around it, with the API session
 * cleared on both sides. A helper logs in through the API and writes the account into the default
 * preferences, from which the screens take the signed-in account. Screens are reached from the
 * launcher or the settings. Each test then waits on toasts, row states or the server's recorded
 * posts, and compares the account's quota before and after. SignInPage is installed as a
 * Robolectric shadow, and its static allow() and loading drive a network's sign-in page.
 */
package com.pelrofen.camscanner;

import static com.pelrofen.tsapp.AccountScreensTest.click;
import static com.pelrofen.tsapp.AccountScreensTest.dialog;
import static com.pelrofen.tsapp.AccountScreensTest.next;
import static com.pelrofen.tsapp.AccountScreensTest.start;
import static com.pelrofen.tsapp.AccountScreensTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.api.ApiClient;
import com.pelrofen.camscanner.settings.SettingMainActivity;
import com.pelrofen.server.CloudServer;
import com.pelrofen.snslogin.SignInPage;
import com.pelrofen.tsapp.AccountScreensTest;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Earning storage: recommending the app on a social network, and claiming rewards on the reward screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInPage.class)
public class LikeAndRewardTest {
	final Context context = RuntimeEnvironment.getApplication();
	CloudServer server;

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Before
	public void startServer() throws Exception {
		server = CloudServer.start();
		// Each test starts with no session left over from another test.
		ApiClient.clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
		ApiClient.clearSession();
	}

	MainMenuActivity launcher() {
		MainMenuActivity menu = start(MainMenuActivity.class, new Intent(Intent.ACTION_MAIN));
		// Each call removes one started intent from the queue, so the loop drains whatever the
		// menu started on create, such as the guide, and later next() calls see only what the
		// test's own clicks start.
		while (shadowOf(menu).getNextStartedActivity() != null)
			;
		return menu;
	}

	PreferenceActivity settings() throws InterruptedException {
		MainMenuActivity menu = launcher();
		click(menu, R.id.main_left_setting);
		return start(SettingMainActivity.class, next(menu, SettingMainActivity.class));
	}

	/**
	 * Clicks the preference with the screen's root and returns the intent the screen started for
	 * the expected class.
	 */
	static Intent tap(PreferenceActivity screen, Preference row, Class<?> opens) throws InterruptedException {
		row.performClick(screen.getPreferenceScreen());
		return next(screen, opens);
	}

	void login() throws Exception {
		// Registers by email and opens the returned mail link, then looks up the uid by email and
		// logs in with it.
		AccountScreensTest.openMailLink(ApiClient.registerEmail("ann@example.com", "secret1", "Ann", "Lee", "en", null, null, "CamScanner"));
		String uid = ApiClient.queryField("email", "ann@example.com");
		ApiClient.login("ann@example.com", "secret1", "Android-test", "device1", "CamScanner_FULL@1.0", "email", uid);
		// The account and its uid go into the default preferences with commit, so they are written
		// before any screen starts.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Account", "ann@example.com")
				.putString("Account_UID", uid).commit();
	}

	/**
	 * Toast counts add up over a whole test, so each call passes the running total, not the number
	 * of new toasts.
	 */
	void toasts(int count, int text) throws InterruptedException {
		until(() -> ShadowToast.shownToastCount() == count);
		assertEquals(context.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/** Facebook signs in through its SDK, Weibo on its sign-in page; a Twitter token that Twitter never gave is refused. The server's odds make the first post earn storage, once. */
	@Test
	public void recommendsFromTheSettingsLikeScreenOnEachNetworkAfterItsSignIn() throws Exception {
		login();
		// Element 1 of the storage answer is taken as the quota and compared after each reward.
		long quota = ApiClient.queryStorage()[1];
		// Puts a stale string and a negative number into a preference file before the settings
		// open, so the like screen meets leftover values there.
		context.getSharedPreferences("nsdnfs_tonkenf_nfemefo", 0).edit().putString("fekfes1", "stale").putLong("CMID1", -13).commit();
		PreferenceActivity main = settings();
		LikeActivity like = start(LikeActivity.class, tap(main, main.findPreference("KEY_LIKE"), LikeActivity.class));
		((EditText) like.findViewById(R.id.rewardRecommendText)).setText("My receipts, scanned");

		click(like, R.id.facebookTextView);
		// The reward toast is the second toast shown.
		toasts(2, R.string.a_msg_reward_granted);
		assertEquals(Arrays.asList("post: My receipts, scanned"), server.sns.posts("facebook"));
		// 50L << 20 is 52,428,800 bytes, so the first post adds exactly 50 MB.
		assertEquals(quota + (50L << 20), ApiClient.queryStorage()[1]);

		click(like, R.id.weiboTextView);
		SignInPage.allow();
		// The later posts give only the plain completion toast, since the reward is earned once.
		toasts(3, R.string.a_global_msg_recommend_complete);
		assertEquals(Arrays.asList("post: My receipts, scanned"), server.sns.posts("weibo"));

		click(like, R.id.twitterTextView);
		// The refused token yields the failure toast, and nothing is posted.
		toasts(4, R.string.a_global_msg_recommend_failed);
		assertEquals(0, server.sns.posts("twitter").size());
	}

	/** The rate reward is claimed from its row: the account's storage grows, and the reward is given once. */
	@Test
	public void claimsAStorageRewardFromTheDrawerOnce() throws Exception {
		login();
		long quota = ApiClient.queryStorage()[1];
		MainMenuActivity menu = launcher();
		click(menu, R.id.main_left_cloudspace);
		RewardActivity activity = start(RewardActivity.class, next(menu, RewardActivity.class));
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.reward_list);
		// The rows load from the server; five rows are expected, with the rate reward at index 2.
		until(() -> rows.getChildCount() == 5);
		assertEquals("Rate the app +50MB", ((TextView) rows.getChildAt(2)).getText().toString());
		rows.getChildAt(2).performClick();
		// The claimed row is disabled, so a second claim cannot be made from it.
		until(() -> !rows.getChildAt(2).isEnabled());
		assertEquals("Storage earned: 50 MB", ((TextView) activity.findViewById(R.id.storageView)).getText().toString());
		assertEquals(quota + (50L << 20), ApiClient.queryStorage()[1]);
		// Claiming the rate reward also starts an intent with a market URI.
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
	}

	/** From the drawer's cloud storage row: recommending on Twitter signs in there, posts, and earns the recommend reward. */
	@Test
	public void recommendsOnTwitterFromTheDrawersStorageRowForItsReward() throws Exception {
		login();
		MainMenuActivity menu = launcher();
		click(menu, R.id.main_left_cloudspace);
		RewardActivity activity = start(RewardActivity.class, next(menu, RewardActivity.class));
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.reward_list);
		until(() -> rows.getChildCount() == 5);
		rows.getChildAt(0).performClick();
		// Position 1 of the chooser leads to the twitter post checked below.
		dialog().getListView().performItemClick(null, 1, 1);
		// allow() is called only after the sign-in page has started loading.
		until(() -> SignInPage.loading != null);
		SignInPage.allow();
		until(() -> !rows.getChildAt(0).isEnabled());
		assertEquals(Arrays.asList("post: " + context.getString(R.string.a_global_msg_recommend_tw)), server.sns.posts("twitter"));
		assertEquals("Storage earned: 50 MB", ((TextView) activity.findViewById(R.id.storageView)).getText().toString());
	}
}
