/*
 * Robolectric tests that drive the main menu screen through its dialogs. Each test first seeds
 * shared preferences, the content provider or a local CloudServer. It then calls start(), which
 * keeps the new activity in the activity field, and acts on whatever dialog ShadowDialog reports
 * as the latest. settle() lets background work post results and the main looper run them. Tests
 * that use the server start it inside try and stop it in finally, along with resetting the
 * ApiClient session state they changed.
 */
package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.api.ApiClient;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.datastruct.DocumentListItem;
import com.pelrofen.server.CloudServer;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.AccountScreensTest;
import com.pelrofen.tsapp.sync.PageUploadItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's sync switch, locked documents, links to synced documents and the upgrade offer of a special account. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuDialogsTest {
	/**
	 * JUnit 4 makes a new instance for each test method, so these fields are built again for every
	 * test.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * Null until a test calls start(); the share helpers read it, so they must run after start().
	 */
	MainMenuActivity activity;

	/**
	 * Runs before every test, so each start() finds the guide flag set; commit() writes it
	 * synchronously before the activity reads it.
	 */
	@Before
	public void guideSeen() {
		prefs.edit().putBoolean(GuideActivity.KEY_SHOWN, true).commit();
	}

	/**
	 * setup() takes the activity through create, start and resume. A second call, as in
	 * restartShowsNoDialog, replaces the field with a fresh instance.
	 */
	MainMenuActivity start() {
		return activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/**
	 * The cast assumes the latest dialog is a CustomAlertDialog; it returns null if no dialog was
	 * shown yet.
	 */
	static CustomAlertDialog dialog() {
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Ten rounds of a 20 ms real sleep and 50 ms of looper time come to about 200 ms of wall clock
	 * and 500 ms of looper clock. That lets worker threads post and delayed main-thread posts run.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}

	static void ok() throws InterruptedException {
		// android.R.id.button3 is the button these dialogs use to confirm.
		dialog().findViewById(android.R.id.button3).performClick();
		settle();
	}

	/**
	 * Drains the queue of started services, so each call returns only actions started since the
	 * previous call.
	 */
	List<String> startedServices() {
		List<String> actions = new ArrayList<String>();
		// The loop ends when the shadow has no more started services and returns null.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			actions.add(i.getAction());
		}
		return actions;
	}

	@Test
	public void syncStartAndStopDialogsSwitchSync() throws Exception {
		ContentValues account = new ContentValues();
		account.put("account_name", "ann@example.com");
		// The account row's name matches the "Account" preference below, which ties the signed-in
		// user to this sync account.
		account.put("account_state", 1);
		context.getContentResolver().insert(SyncAccountsColumns.contentUri, account);
		prefs.edit().putString("Account", "ann@example.com").commit();
		TextView line = (TextView) start().findViewById(R.id.sync_state);
		settle();
		assertEquals("Sync is off", line.getText().toString());
		// Discards the services started while the screen opened, so the checks below see only
		// those the dialogs start.
		startedServices();

		line.performClick();
		settle();
		assertEquals("Turn sync on?", ((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
		ok();
		assertTrue(prefs.getBoolean("KEY_SYNC", false));
		assertTrue(startedServices().contains("com.pelrofen.camscanner_SYNC_AUTO"));
		assertEquals("Sync is on", line.getText().toString());

		// A second tap on the line, now reading "Sync is on", opens the dialog that turns sync
		// off.
		line.performClick();
		settle();
		ok();
		assertFalse(prefs.getBoolean("KEY_SYNC", true));
		assertTrue(startedServices().contains("com.pelrofen.camscanner_STOP"));
		assertEquals("Sync is off", line.getText().toString());
	}

	@Test
	public void lockedDocumentOpensOnlyWithTheRightPassword() throws Exception {
		// The same ciphertext, keyed by the device id, goes into the preference and into the
		// document's row.
		String secret = CipherSelector.encrypt(ScannerApplication.deviceId, "4321");
		prefs.edit().putString("password", secret).commit();
		long id = ContentUris.parseId(Logger.createDoc(context, "Tax"));
		ContentValues values = new ContentValues();
		values.put("password", secret);
		context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, id), values, null, null);
		start();
		AbsListView list = (AbsListView) activity.findViewById(R.id.doc_listview);
		// Waits until the list has loaded its single row, the new document.
		LikeAndRewardTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, id);
		settle();
		// The password field is the first child of the dialog's custom panel.
		EditText input = (EditText) ((ViewGroup) dialog().findViewById(com.pelrofen.app.R$id.custom_panel)).getChildAt(0);

		// With a wrong password the dialog stays open and no screen is started.
		input.setText("1234");
		ok();
		assertTrue(dialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The same field is reused because the dialog is still showing.
		input.setText("4321");
		ok();
		assertFalse(dialog().isShowing());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentUris.withAppendedId(DocUris.contentUri, id), opened.getData());
	}

	@Test
	public void specialAccountSeesTheUpgradeOfferOnce() throws Exception {
		CloudServer server = CloudServer.start();
		try {
			// Points the promote-message request at the local server.
			ApiClient.getSession().setPromoteMsg(server.url() + "/app/promote_msg");
			// The UID 10000001 reappears in the preference key KEY_SPECIAL_UPGRADE_DLG10000001
			// checked below.
			prefs.edit().putBoolean("keysetspecialaccount", true).putString("Account_UID", "10000001").commit();
			start();
			LikeAndRewardTest.await(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("Your school account", ((TextView) dialog().findViewById(com.pelrofen.app.R$id.label_title)).getText().toString());
			dialog().findViewById(android.R.id.button1).performClick();
			// The default of -1 tells a missing key apart from the recorded 1.
			assertEquals(1, prefs.getInt("KEY_SPECIAL_UPGRADE_DLG10000001", -1));

			restartShowsNoDialog();
		} finally {
			server.stop();
			// Clears the promote URL so the session no longer points at the stopped server.
			ApiClient.getSession().setPromoteMsg(null);
		}
	}

	@Test
	public void theServersNotificationShowsOnceAtTheStart() throws Exception {
		CloudServer server = CloudServer.start();
		try {
			// The arguments are the title, the message, the button text and the link.
			server.postNotification("New: cloud print", "Print your documents from the send screen.", "Read more",
					"http://127.0.0.1/news");
			start();
			LikeAndRewardTest.await(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("New: cloud print", ((TextView) dialog().findViewById(com.pelrofen.app.R$id.label_title)).getText().toString());
			assertEquals("Print your documents from the send screen.",
					((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
			// The "Read more" button here is button2, and tapping it opens the notification's
			// link.
			dialog().findViewById(android.R.id.button2).performClick();
			assertEquals("http://127.0.0.1/news", shadowOf(activity).getNextStartedActivity().getDataString());

			restartShowsNoDialog();
		} finally {
			server.stop();
		}
	}

	/** The main screen started again shows no dialog: the one seen was shown once. */
	void restartShowsNoDialog() throws Exception {
		// The count is taken before the restart; an equal count afterwards means the new screen
		// showed no dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		settle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** Logs in a new account that has synced one document, "Receipt"; returns its id. */
	long syncedDocument() throws Exception {
		// nanoTime makes the address unique, so each run registers a new account.
		String email = "share" + System.nanoTime() + "@example.com";
		// The registration result is passed to openMailLink, which confirms the address before
		// login.
		AccountScreensTest.openMailLink(ApiClient.registerEmail(email, "secret1", "Ann", "Lee", "en", null, null, "CamScanner"));
		ApiClient.login(email, "secret1", "Android-test", "device1", "CamScanner_FULL@1.0", "email", ApiClient.queryField("email", email));
		prefs.edit().putString("Account", email).commit();
		long id = ContentUris.parseId(Logger.createDoc(context, "Receipt"));
		// The uploaded file is named after the document's sync id plus ".jdoc", which is how the
		// server's file is tied to this local document.
		String name = Logger.getSyncDocIds(context, new ArrayList<Object>(Arrays.asList(new DocumentListItem(id, "", "")))).get(0) + ".jdoc";
		File jdoc = File.createTempFile("doc", ".jdoc");
		Files.write(jdoc.toPath(), "{\"title\":\"Receipt\"}".getBytes());
		Vector<PageUploadItem> files = new Vector<PageUploadItem>();
		files.add(new PageUploadItem(name, 1, name, 1000, 1, jdoc.getPath()));
		ApiClient.createFolder("CamScanner_Doc");
		// The uploaded bytes are the JSON written above; the link test expects to read them back
		// unchanged.
		ApiClient.uploadFile(ApiClient.batchCommit("CamScanner_Doc", 0, jdoc.length()), files, 0, null);
		return id;
	}

	/** The document's menu, Share, OK (as PDF), then one of the share options. */
	void shareOption(long id, int option) throws InterruptedException {
		AbsListView list = (AbsListView) activity.findViewById(R.id.doc_listview);
		LikeAndRewardTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The long-click listener is called directly with the document's row and id, which opens
		// its menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, id);
		settle();
		// Row 4 of the menu is Share, as the method's comment says; ok() then accepts the PDF
		// choice.
		dialog().getListView().performItemClick(null, 4, 4);
		settle();
		ok();
		dialog().getListView().performItemClick(null, option, option);
		settle();
	}

	/** The link in the text that the screen sent to another app. */
	String sentLink() throws InterruptedException {
		LikeAndRewardTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("text/plain", sent.getType());
		// Takes the first run of non-space characters that starts with "http" from the sent text.
		Matcher link = Pattern.compile("http\\S+").matcher(sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(link.find());
		return link.group();
	}

	static String read(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			// The bytes are decoded with the platform's default charset.
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void aSyncedDocumentIsSharedByALinkThatOpensIt() throws Exception {
		CloudServer server = CloudServer.start();
		try {
			long id = syncedDocument();
			start();
			shareOption(id, 0);
			// The text behind the link must equal the uploaded jdoc.
			assertEquals("{\"title\":\"Receipt\"}", read(sentLink()));
		} finally {
			server.stop();
			// Logs out, so later tests start without this account.
			ApiClient.clearSession();
		}
	}

	@Test
	public void aSecureLinkNeedsPremium() throws Exception {
		CloudServer server = CloudServer.start();
		try {
			long id = syncedDocument();
			start();
			shareOption(id, 1);
			assertEquals(context.getString(R.string.a_msg_vip_share_secure_link),
					((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
			assertNull(shadowOf(activity).peekNextStartedActivity()); // no link was sent
		} finally {
			server.stop();
			ApiClient.clearSession();
		}
	}
}
