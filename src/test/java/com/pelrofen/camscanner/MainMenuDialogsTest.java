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
import com.pelrofen.server.CloudServer;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's sync switch, locked documents and the upgrade offer of a special account. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuDialogsTest {
	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	MainMenuActivity activity;

	@Before
	public void guideSeen() {
		prefs.edit().putBoolean(GuideActivity.KEY_SHOWN, true).commit();
	}

	MainMenuActivity start() {
		return activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	static CustomAlertDialog dialog() {
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}

	static void ok() throws InterruptedException {
		dialog().findViewById(android.R.id.button3).performClick();
		settle();
	}

	List<String> startedServices() {
		List<String> actions = new ArrayList<String>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			actions.add(i.getAction());
		}
		return actions;
	}

	@Test
	public void syncStartAndStopDialogsSwitchSync() throws Exception {
		ContentValues account = new ContentValues();
		account.put("account_name", "ann@example.com");
		account.put("account_state", 1);
		context.getContentResolver().insert(SyncAccountsColumns.contentUri, account);
		prefs.edit().putString("Account", "ann@example.com").commit();
		TextView line = (TextView) start().findViewById(R.id.sync_state);
		settle();
		assertEquals("Sync is off", line.getText().toString());
		startedServices();

		line.performClick();
		settle();
		assertEquals("Turn sync on?", ((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
		ok();
		assertTrue(prefs.getBoolean("KEY_SYNC", false));
		assertTrue(startedServices().contains("com.pelrofen.camscanner_SYNC_AUTO"));
		assertEquals("Sync is on", line.getText().toString());

		line.performClick();
		settle();
		ok();
		assertFalse(prefs.getBoolean("KEY_SYNC", true));
		assertTrue(startedServices().contains("com.pelrofen.camscanner_STOP"));
		assertEquals("Sync is off", line.getText().toString());
	}

	@Test
	public void lockedDocumentOpensOnlyWithTheRightPassword() throws Exception {
		String secret = CipherSelector.encrypt(ScannerApplication.deviceId, "4321");
		prefs.edit().putString("password", secret).commit();
		long id = ContentUris.parseId(Logger.createDoc(context, "Tax"));
		ContentValues values = new ContentValues();
		values.put("password", secret);
		context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, id), values, null, null);
		start();
		AbsListView list = (AbsListView) activity.findViewById(R.id.doc_listview);
		LikeAndRewardTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, id);
		settle();
		EditText input = (EditText) ((ViewGroup) dialog().findViewById(com.pelrofen.app.R$id.custom_panel)).getChildAt(0);

		input.setText("1234");
		ok();
		assertTrue(dialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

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
			ApiClient.getSession().setPromoteMsg(server.url() + "/app/promote_msg");
			prefs.edit().putBoolean("keysetspecialaccount", true).putString("Account_UID", "10000001").commit();
			start();
			LikeAndRewardTest.await(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("Your school account", ((TextView) dialog().findViewById(com.pelrofen.app.R$id.label_title)).getText().toString());
			dialog().findViewById(android.R.id.button1).performClick();
			assertEquals(1, prefs.getInt("KEY_SPECIAL_UPGRADE_DLG10000001", -1));

			int shown = ShadowDialog.getShownDialogs().size();
			start();
			settle();
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
		} finally {
			server.stop();
			ApiClient.getSession().setPromoteMsg(null);
		}
	}
}
