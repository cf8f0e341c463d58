/*
 * Acts as a user on the login, registration, password and account settings screens, against a
 * CloudServer that runs for the whole class, with the ApiClient session cleared before each test.
 * The helpers start each screen from the intent that the screen before it started, and run the
 * main looper while background tasks work until an expected state holds. Mail and SMS steps read
 * what the server sent: mails through the portal page that the server names or server.mails, codes
 * through server.smsCode. The server keeps its accounts for the whole class, so newEmail numbers
 * each address to keep accounts apart.
 */
package com.pelrofen.tsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.api.ApiClient;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.app.R$id;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.settings.SettingMainActivity;
import com.pelrofen.server.CloudServer;
import com.pelrofen.tianshu.error.TianshuException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens and their tasks, acted on as a user, against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * One server serves every test, so accounts made by one test still exist in the next.
	 */
	static CloudServer server;
	/**
	 * Counts up across all tests and is never reset, so each newEmail address is new to the
	 * server.
	 */
	static int serial;
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The app's default preferences, where a login stores the account and the nickname.
	 */
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@BeforeClass
	public static void startServer() throws Exception {
		server = CloudServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newSession() {
		// Keeps a login from an earlier test out of this one.
		ApiClient.clearSession();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views can be used at
		// once.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the app's start-up thread end, which reads the device's storage state, before a test sets that state. */
	public static void appStarted() throws InterruptedException {
		ended("AppInit");
	}

	/** Lets the app's threads of this name end (at most ten seconds each). */
	public static void ended(String name) throws InterruptedException {
		// getAllStackTraces gives a snapshot of live threads, so a thread that has not started yet
		// is not waited for; each match gets up to ten seconds.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (name.equals(thread.getName()))
				thread.join(10000);
	}

	/** Runs the main looper while the tasks' threads work, until done holds (at most five seconds). */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// idleFor also moves the looper clock on by 20 ms, so delayed posts such as countdown
			// ticks run; 250 rounds give about five seconds before the final assertion fails.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The screen that a starts next, once its task has run. */
	public static Intent next(Activity a, Class<?> type) throws InterruptedException {
		// peek leaves the intent in place, so the next line takes that same intent.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	void toast(int id) throws InterruptedException {
		// Any toast with this text satisfies the wait, including one left over from an earlier
		// step.
		until(() -> context.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	public static CustomAlertDialog dialog() {
		// Null when no dialog has been shown; the cast fails if the newest dialog is not a
		// CustomAlertDialog.
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void ok() {
		// The confirming buttons of the app's dialogs are taken here to be android.R.id.button3.
		dialog().findViewById(android.R.id.button3).performClick();
	}

	/** Picks China (+86) in the phone country dialog that the area button opens. */
	static void pickChina(Activity a) {
		click(a, R.id.register_phone_btn_area);
		// Running the looper lets the country dialog appear before its list is used.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 of the list is China, as the assertion below confirms.
		shadowOf((ListView) dialog().findViewById(android.R.id.list)).performItemClick(0);
		assertEquals("China(+86)", ((TextView) a.findViewById(R.id.register_phone_btn_area)).getText().toString());
	}

	/** A new e-mail account, activated through its mail's link. */
	public static String newEmail() throws Exception {
		String email = "user" + (++serial) + "@example.com";
		// registerEmail returns the portal address that openMailLink reads; the names Zoë and Lee
		// are what login() later expects as the nickname "Zoë Lee".
		openMailLink(ApiClient.registerEmail(email, "secret1", "Zoë", "Lee", "en", null, null, "CamScanner"));
		return email;
	}

	/** Reads the mails in the portal that the server named, as their reader would, and opens the newest one's link. */
	public static void openMailLink(String portal) throws IOException {
		// Matches links that carry a key= parameter, up to the next whitespace.
		Matcher link = Pattern.compile("http\\S+key=\\S+").matcher(read(portal));
		String newest = null;
		// The last match on the page is kept; if there is none, newest stays null and read() fails
		// with an exception.
		while (link.find())
			newest = link.group();
		read(newest);
	}

	static String read(String url) throws IOException {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Types account and password on the login screen and presses a button (and picks an item of the dialog it opens); returns the screen it opens. */
	public static Intent fromLogin(String account, String password, int button, int item, Class<?> type) throws InterruptedException {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_email, account);
		type(login, R.id.login_pwd, password);
		click(login, button);
		// A negative item skips the dialog; otherwise the item's position also serves as its id in
		// the click.
		if (item >= 0)
			dialog().getListView().performItemClick(null, item, item);
		return next(login, type);
	}

	/** Logs in on the login screen; it opens the account settings, and the account is the app's. */
	Intent login(String account, String password) throws InterruptedException {
		// A plain login with no dialog opens the account settings.
		Intent settings = fromLogin(account, password, R.id.login_btn, -1, SyncSettingActivity.class);
		toast(R.string.login_success);
		assertEquals(account, prefs.getString("Account", null));
		assertEquals("Zoë Lee", prefs.getString("KEY_NICK_NAME", null));
		// The sync accounts provider must hold an active row (account_state=1) for this account,
		// whose account_uid equals the session's user id.
		try (Cursor c = context.getContentResolver().query(SyncAccountsColumns.contentUri, new String[] { "account_uid" },
				"account_name=? AND account_state=1", new String[] { account }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(ApiClient.getSession().getUserId(), c.getString(0));
		}
		return settings;
	}

	/** The code that the server sent to the phone, typed on the verify screen, then the password twice; the login screen that follows logs in. */
	void verifyAndSetPassword(Intent verify, String mobile, String password) throws InterruptedException {
		VerifyPhoneActivity phone = start(VerifyPhoneActivity.class, verify);
		// The verify screen takes the code that the server recorded for this number under country
		// code 86.
		type(phone, R.id.register_mobile_number, server.smsCode("86", mobile));
		click(phone, R.id.send_validate_phone_btn);
		ChangePasswordActivity set = start(ChangePasswordActivity.class, next(phone, ChangePasswordActivity.class));
		// The old and new password boxes both get the new password here, the "password twice" of
		// this step.
		type(set, R.id.box_old_pwd, password);
		type(set, R.id.box_new_pwd, password);
		click(set, R.id.btn_confirm);
		LoginActivity login = start(LoginActivity.class, next(set, LoginActivity.class));
		// The login screen started after the password change logs in by itself and opens the
		// account settings.
		next(login, SyncSettingActivity.class);
		assertEquals(mobile, prefs.getString("Account", null));
	}

	/** Register by e-mail opens the check-mail screen; a login from there is refused till the mail's link is opened in the portal that its button shows. */
	@Test
	public void registerByEmailLogsInOnceTheMailsLinkIsOpened() throws Exception {
		// The register button hands the typed address on to RegisterActivity.
		RegisterActivity register = start(RegisterActivity.class, fromLogin("ann@example.com", "secret1", R.id.register_btn, -1, RegisterActivity.class));
		click(register, R.id.send_btn);
		CheckStateActivity mail = start(CheckStateActivity.class, next(register, CheckStateActivity.class));
		assertTrue(((TextView) mail.findViewById(R.id.check_state_title)).getText().toString().contains("ann@example.com"));
		// Exactly one activation mail has been sent.
		assertEquals(1, server.mails("ann@example.com").size());
		// Back from the check-mail screen leads to the login screen, where only the password is
		// typed.
		mail.onBackPressed();
		LoginActivity login = start(LoginActivity.class, next(mail, LoginActivity.class));
		type(login, R.id.login_pwd, "secret1");
		click(login, R.id.login_btn);
		// The login is refused with the not-activated message while the mail's link is still
		// unopened.
		until(() -> dialog() != null && dialog().findViewById(R$id.message_panel) != null && context.getString(R.string.a_msg_account_not_activate)
				.equals(((TextView) dialog().findViewById(R$id.message_panel)).getText().toString()));
		// A refused login saves no account.
		assertEquals(null, prefs.getString("Account", null));
		click(mail, R.id.activate_btn);
		// The activate button starts a screen whose data is the portal address of the mails.
		openMailLink(shadowOf(mail).getNextStartedActivity().getDataString());
		fromLogin("ann@example.com", "secret1", R.id.login_btn, -1, SyncSettingActivity.class);
		assertEquals("ann@example.com", prefs.getString("Account", null));
	}

	/** A web login link, as the browser hands it on, that names no account opens the login screen. */
	@Test
	public void aWebLoginLinkThatNamesNoAccountOpensTheLoginScreen() {
		// A nonzero serverType selects the Chinese site host.
		String site = ScannerApplication.serverType != 0 ? "https://www.docs-cn.example" : "https://www.docs-global.example";
		// account= is empty, so the link names no account.
		LoginActivity login = start(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/site/mobile?account=&id=7")));
		assertFalse(login.isFinishing());
	}

	/** Resend on the check-mail screen sends the activation mail again; once the account is activated, the server refuses it. */
	@Test
	public void resendSendsTheActivationMailAgainTillTheAccountIsActivated() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, fromLogin("bea@example.com", "secret1", R.id.register_btn, -1, RegisterActivity.class));
		click(register, R.id.send_btn);
		CheckStateActivity mail = start(CheckStateActivity.class, next(register, CheckStateActivity.class));
		// With countdown at 1, the next tick that until() lets run enables the resend button.
		mail.countdown = 1; // the minute before resend is offered passes
		until(() -> mail.findViewById(R.id.resend_btn).isEnabled());
		click(mail, R.id.resend_btn);
		toast(R.string.sending_email_success);
		// Resend adds a second mail.
		assertEquals(2, server.mails("bea@example.com").size());
		click(mail, R.id.activate_btn);
		openMailLink(shadowOf(mail).getNextStartedActivity().getDataString());
		mail.countdown = 1;
		until(() -> mail.findViewById(R.id.resend_btn).isEnabled());
		click(mail, R.id.resend_btn);
		// After activation the server refuses the resend with the registration error, and no third
		// mail is sent.
		toast(R.string.c_tianshu_error_email_reg);
		assertEquals(2, server.mails("bea@example.com").size());
	}

	@Test
	public void registerByMobileWithTheSmsCodeThenLogsIn() throws Exception {
		// The mobile number goes in the account field, with an empty password.
		RegisterActivity register = start(RegisterActivity.class, fromLogin("13800138000", "", R.id.register_btn, -1, RegisterActivity.class));
		pickChina(register);
		click(register, R.id.send_validate_phone_btn);
		verifyAndSetPassword(next(register, VerifyPhoneActivity.class), "13800138000", "secret2");
	}

	@Test
	public void loginByEmailFromTheMainMenuReturnsThere() throws Exception {
		String email = newEmail();
		MainMenuActivity main = start(MainMenuActivity.class, new Intent(Intent.ACTION_MAIN));
		// Tapping the account name while signed out asks first; ok() confirms, and the login
		// screen is started for a result.
		click(main, R.id.main_left_account_name);
		ok();
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity login = start(LoginActivity.class, opened);
		type(login, R.id.login_email, email);
		type(login, R.id.login_pwd, "secret1");
		click(login, R.id.login_btn);
		until(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The two activities are built apart, so the login's result is handed back to the main
		// menu by receiveResult.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals(email, ((TextView) main.findViewById(R.id.main_left_account_name)).getText().toString());
	}

	/** The account settings as the app reaches them: main menu, Settings, the account row. */
	public static PreferenceActivity accountSettings() throws InterruptedException {
		MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
		// getNextStartedActivity consumes each intent, so draining here lets next() below see only
		// the settings screen.
		while (shadowOf(menu).getNextStartedActivity() != null)
			; // the guide of a first start
		click(menu, R.id.main_left_setting);
		PreferenceActivity main = start(SettingMainActivity.class, next(menu, SettingMainActivity.class));
		Preference account = main.findPreference("KEY_MANAGE_ACCOUNT");
		// The preference's click listener is called directly instead of tapping a list row.
		account.getOnPreferenceClickListener().onPreferenceClick(account);
		return start(SyncSettingActivity.class, next(main, SyncSettingActivity.class));
	}

	@Test
	public void logOutFromTheAccountSettingsEndsTheToken() throws Exception {
		login(newEmail(), "secret1");
		PreferenceActivity settings = accountSettings();
		// The token is kept so it can be tried again after the logout.
		String token = ApiClient.getToken();
		Preference logout = settings.findPreference("KEY_LOG_OUT");
		logout.getOnPreferenceClickListener().onPreferenceClick(logout);
		ok();
		until(settings::isFinishing);
		assertFalse(prefs.getBoolean("KEY_SYNC", false));
		// Putting the old token back with the largest expiry makes the client send it; the server
		// must refuse it with code 104.
		ApiClient.saveToken(token, Long.MAX_VALUE);
		try {
			ApiClient.queryStorage();
			fail("the token outlived the logout");
		} catch (TianshuException e) {
			assertEquals(104, e.getCode());
		}
	}

	@Test
	public void changePasswordFromTheAccountSettings() throws Exception {
		String email = newEmail();
		login(email, "secret1");
		PreferenceActivity settings = accountSettings();
		Preference change = settings.findPreference("KEY_CHANGE_PSWD");
		change.getOnPreferenceClickListener().onPreferenceClick(change);
		ChangePasswordActivity screen = start(ChangePasswordActivity.class, next(settings, ChangePasswordActivity.class));
		type(screen, R.id.box_old_pwd, "secret1");
		type(screen, R.id.box_new_pwd, "secret2");
		click(screen, R.id.btn_confirm);
		toast(R.string.c_changepwd_toast_success);
		// Clearing the session makes the second login a fresh one that must succeed with the new
		// password.
		ApiClient.clearSession();
		login(email, "secret2");
	}

	@Test
	public void resetPasswordByEmailSendsALinkThatSetsANewOne() throws Exception {
		String email = newEmail();
		// Item 1 of the find-password dialog leads to the e-mail reset; resetPasswordByPhone uses
		// item 0 for the phone reset.
		FindPasswordActivity screen = start(FindPasswordActivity.class, fromLogin(email, "", R.id.btn_find_pwd, 1, FindPasswordActivity.class));
		click(screen, R.id.send_email_btn);
		CheckStateActivity mail = start(CheckStateActivity.class, next(screen, CheckStateActivity.class));
		assertTrue(((TextView) mail.findViewById(R.id.check_state_title)).getText().toString().contains(email));
		List<String> mails = server.mails(email);
		// The last mail holds the reset link; its text up to "password=" is kept so the new
		// password can be appended.
		Matcher link = Pattern.compile("http\\S+password=").matcher(mails.get(mails.size() - 1));
		assertTrue(link.find());
		// Opening the link with "secret3" appended sets that password on the server.
		read(link.group() + "secret3");
		login(email, "secret3");
	}

	@Test
	public void resetPasswordByPhone() throws Exception {
		String mobile = "13900139000";
		ApiClient.sendSmsCode("86", mobile, "cs_register", "en");
		// verifySmsCode turns the code into the value that registerMobile takes, registering the
		// number without any screen.
		String sms = ApiClient.verifySmsCode("86", mobile, "cs_register", server.smsCode("86", mobile));
		ApiClient.registerMobile(sms, "secret1", null, null, "en", null, null, "CamScanner");
		FindPasswordActivity screen = start(FindPasswordActivity.class, fromLogin(mobile, "", R.id.btn_find_pwd, 0, FindPasswordActivity.class));
		pickChina(screen);
		click(screen, R.id.send_validate_phone_btn);
		verifyAndSetPassword(next(screen, VerifyPhoneActivity.class), mobile, "secret4");
	}

	/** Refused even while another account's session is still good, as when the user switches accounts. */
	@Test
	public void aWrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
		String first = newEmail();
		login(first, "secret1");
		LoginActivity login = start(LoginActivity.class, new Intent());
		// A second account that exists but gets the wrong password, while the first is still
		// signed in.
		type(login, R.id.login_email, newEmail());
		type(login, R.id.login_pwd, "wrong12");
		click(login, R.id.login_btn);
		// Confirms the switch dialog, so the login is actually attempted.
		ok(); // yes, switch accounts
		until(() -> dialog().findViewById(R$id.message_panel) != null && context.getString(R.string.msg_account_pwd_not_match)
				.equals(((TextView) dialog().findViewById(R$id.message_panel)).getText().toString()));
		// The refused switch leaves the first account in place.
		assertEquals(first, prefs.getString("Account", null));
	}

	@Test
	public void theNickNameIsSetOnTheServerFromTheAccountSettingsUnlessItIsAnAccount() throws Exception {
		// An existing account's address, which must be refused as a nickname.
		String other = newEmail();
		PreferenceActivity settings = start(SyncSettingActivity.class, login(newEmail(), "secret1"));
		Preference name = settings.findPreference(context.getString(R.string.a_setting_account_name));
		name.getOnPreferenceClickListener().onPreferenceClick(name);
		CustomAlertDialog nameDialog = dialog();
		// The name input is the first child of the dialog's custom panel.
		EditText input = (EditText) ((ViewGroup) nameDialog.findViewById(R$id.custom_panel)).getChildAt(0);
		input.setText(other);
		ok();
		toast(R.string.a_msg_nick_name_is_account);
		// Leading and trailing spaces are dropped: the confirmation, the summary, the preference
		// and the server all show "Ann B".
		input.setText(" Ann B ");
		// Presses the name dialog's own button, since the toast step may have left another dialog
		// as the newest.
		nameDialog.findViewById(android.R.id.button3).performClick();
		until(() -> dialog().isShowing() && dialog().findViewById(R$id.message_panel) != null && context.getString(
				R.string.a_msg_nick_name_confirm, "Ann B").equals(((TextView) dialog().findViewById(R$id.message_panel)).getText().toString()));
		ok();
		until(() -> !nameDialog.isShowing());
		assertEquals("Ann B", name.getSummary().toString());
		assertEquals("Ann B", prefs.getString("KEY_NICK_NAME", null));
		// The server itself returns the new name for this user.
		assertEquals("Ann B", ApiClient.getUserInfo("get_name", ApiClient.getSession().getUserId(), null));
	}
}
