package com.pelrofen.tsapp.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.api.ApiClient;
import com.pelrofen.app.R$id;
import com.pelrofen.camscanner.DocumentActivity;
import com.pelrofen.camscanner.DocumentJobsTest;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.fragment.DocumentAbstractFragment;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.camscanner.provider.CommentsColumns;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentProvider;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.server.CloudServer;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.AccountScreensTest;
import com.pelrofen.tsapp.DefaultHttpConnection;
import com.pelrofen.tsapp.SyncSettingActivity;
import com.pelrofen.tsapp.SyncStateActivity;
import com.pelrofen.tsapp.collaborate.AddCollaboratorActivity;
import com.pelrofen.tsapp.message.MessageService;
import com.pelrofen.tsapp.message.MessageThread;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Sync, messages and collaboration as the app runs them, against the stand-in cloud server. The
 * test plays the host: it runs the services the app starts, and it plays two devices of one
 * account by putting one device's database and settings aside while the other runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
	static CloudServer server;
	final Application app = RuntimeEnvironment.getApplication();
	final ContentResolver resolver = app.getContentResolver();
	final Map<String, Map<String, ?>> devices = new HashMap<String, Map<String, ?>>();
	String device = "A";

	@BeforeClass
	public static void startServer() throws Exception {
		server = CloudServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The device has its storage, with room, and is on Wi-Fi (the app's default syncs on Wi-Fi only). */
	@Before
	public void setUpDevice() throws InterruptedException {
		AccountScreensTest.appStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Constants.externalStoragePath, 1 << 20, 1 << 19, 1 << 19);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The app's process ends: its sync stops, the message thread's poll is cut, and its singletons go. */
	@After
	public void endProcess() throws Exception {
		SyncManager running = SyncManager.instance;
		SyncUtil.stopSync(app);
		runServices();
		if (running != null) // a sync in hand ends before the process does
			AccountScreensTest.until(() -> !running.syncThread.isAlive());
		AccountScreensTest.ended("queryExpandModuleList"); // and so does the web modules' refresh of a login
		Field instance = MessageThread.class.getDeclaredField("instance"), context = MessageThread.class.getDeclaredField("context");
		instance.setAccessible(true);
		context.setAccessible(true);
		Thread thread = (Thread) instance.get(null);
		if (thread != null) // a wake-up that came during its poll makes it poll again, till it sees the sync stopped
			AccountScreensTest.until(() -> {
				DefaultHttpConnection.disconnectPooled(4);
				return thread.getState() == Thread.State.WAITING;
			});
		instance.set(null, null);
		context.set(null, null);
		SyncManager.appContext = null;
		SyncManager.isStopped = false;
	}

	/** Logs in on the login screen, which switches sync on and asks for a sync. */
	String login(String email) throws Exception {
		AccountScreensTest.fromLogin(email, "secret1", R.id.login_btn, -1, SyncSettingActivity.class);
		return email;
	}

	/**
	 * Runs the sync service with what the app asked of it, as the host does. The message service
	 * runs only where a test starts it: its thread keeps the first context it is given.
	 */
	void runServices() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (SyncService.class.getName().equals(i.getComponent().getClassName()))
				Robolectric.buildService(SyncService.class, i).create().startCommand(0, 1);
	}

	/** Runs the services and waits till the sync thread has done what it was sent. */
	void runSync() throws Exception {
		runServices();
		boolean[] done = { false };
		SyncManager.getInstance(app).syncHandler.postDelayed(() -> done[0] = true, 3001);
		AccountScreensTest.until(() -> done[0]);
	}

	/** Asks for a sync as the app's sync buttons do, and runs it. */
	void sync() throws Exception {
		SyncUtil.startSyncAction(app, "com.pelrofen.camscanner_SYNC_MANUNAL");
		runSync();
	}

	/** Starts the message service as the login does; its thread polls the server from then on. */
	void startMessages() {
		Robolectric.buildService(MessageService.class, new Intent(app, MessageService.class)).create().startCommand(0, 1);
	}

	/** A scanned document: pages with their images, and tags. */
	long doc(String title, int pages, Long... tags) throws Exception {
		long id = ContentUris.parseId(Logger.createDoc(app, title));
		File dir = new File(app.getFilesDir(), "pages");
		dir.mkdirs();
		for (int i = 1; i <= pages; i++) {
			File jpg = File.createTempFile("page", ".jpg", dir);
			ImageIO.write(new BufferedImage(40, 60 + i, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
			ContentValues values = new ContentValues();
			values.put("document_id", id);
			values.put("page_num", i);
			values.put("_data", jpg.getPath());
			values.put("sync_image_id", jpg.getName().replace(".jpg", ""));
			values.put("sync_state", 1);
			resolver.insert(ImageProvider.pageUri, values);
		}
		DocHelper.updateDocInfo(app, id);
		DocHelper.updateTags(app, new ArrayList<Long>(Arrays.asList(id)), new ArrayList<Long>(Arrays.asList(tags)));
		return id;
	}

	/** A query's rows as "a|b|…" strings. */
	List<String> rows(Uri uri, String selection, String[] args, String... columns) {
		List<String> rows = new ArrayList<String>();
		try (Cursor c = resolver.query(uri, columns, selection, args, "_id")) {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < columns.length; i++)
					row.append(i > 0 ? "|" : "").append(c.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/**
	 * The app's process ends on this device, and it starts on another, as that one was left (a new
	 * one has an empty database and no settings).
	 */
	void switchTo(String name) throws Exception {
		endProcess();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		File db = app.getDatabasePath(DocumentProvider.dbHelper.getDatabaseName());
		DocumentProvider.dbHelper.close();
		assertTrue(db.renameTo(new File(db + "." + device)));
		new File(db + "." + name).renameTo(db);
		devices.put(device, new HashMap<String, Object>(prefs.getAll()));
		SharedPreferences.Editor edit = prefs.edit().clear();
		for (Map.Entry<String, ?> e : devices.getOrDefault(name, new HashMap<String, Object>()).entrySet()) {
			Object v = e.getValue();
			if (v instanceof String)
				edit.putString(e.getKey(), (String) v);
			else if (v instanceof Boolean)
				edit.putBoolean(e.getKey(), (Boolean) v);
			else if (v instanceof Integer)
				edit.putInt(e.getKey(), (Integer) v);
			else if (v instanceof Long)
				edit.putLong(e.getKey(), (Long) v);
			else if (v instanceof Float)
				edit.putFloat(e.getKey(), (Float) v);
		}
		edit.commit();
		device = name;
		SyncService.clearTasks();
		SyncService.setAccountCallback(null);
		ScannerApplication.initInBackground(app);
	}

	@Test
	public void documentsPagesAndTagsGoUpAndComeDownToAnotherDevice() throws Exception {
		String email = login(AccountScreensTest.newEmail());
		runSync();
		ContentValues tag = new ContentValues();
		tag.put("title", "Taxes");
		tag.put("sync_tag_id", "tag-taxes");
		tag.put("sync_state", 1);
		long taxes = ContentUris.parseId(resolver.insert(TagsColumns.contentUri, tag));
		doc("Receipts", 2, 2L, taxes);
		List<String> pages = rows(ImageProvider.pageUri, null, null, "sync_image_id", "_data");
		sync();
		String docFile = rows(DocUris.contentUri, null, null, "sync_doc_id").get(0) + ".jdoc";
		assertEquals(Arrays.asList(docFile), server.files(email, "CamScanner_Doc"));
		assertEquals(2, server.files(email, "CamScanner_Page").size());
		assertTrue(server.files(email, "CamScanner_Tag").contains("tag-taxes.jtag"));

		switchTo("B");
		login(email);
		runSync();
		assertEquals(Arrays.asList("Receipts|2"), rows(DocUris.contentUri, null, null, "title", "pages"));
		for (String page : pages) {
			String[] id = page.split("\\|");
			File copy = new File(rows(ImageProvider.pageUri, "sync_image_id = ?", new String[] { id[0] }, "_data").get(0));
			assertArrayEquals(Files.readAllBytes(new File(id[1]).toPath()), Files.readAllBytes(copy.toPath()));
		}
		List<String> tags = new ArrayList<String>();
		for (String id : rows(DocumentTagUris.contentUri, null, null, "tag_id"))
			tags.addAll(rows(TagsColumns.contentUri, "_id = ?", new String[] { id }, "title"));
		assertEquals(Arrays.asList("Receipt", "Taxes"), tags);
	}

	@Test
	public void aDocumentDeletedOnOneDeviceLeavesTheServerAndTheOther() throws Exception {
		String email = login(AccountScreensTest.newEmail());
		runSync();
		doc("Old", 1);
		doc("Older", 1);
		sync();
		switchTo("B");
		login(email);
		runSync();
		List<String> ids = rows(DocUris.contentUri, null, null, "_id");
		assertEquals(2, ids.size());
		for (String id : ids)
			SyncUtil.updateDocSyncState(app, Long.parseLong(id), 2, true); // as the main screen's delete does
		sync();
		assertEquals(Arrays.asList(), server.files(email, "CamScanner_Doc"));
		assertEquals(Arrays.asList(), server.files(email, "CamScanner_Page"));
		assertEquals(Arrays.asList(), rows(DocUris.contentUri, null, null, "_id"));
		switchTo("A");
		assertEquals(2, rows(DocUris.contentUri, null, null, "_id").size());
		sync();
		assertEquals(Arrays.asList(), rows(DocUris.contentUri, null, null, "_id"));
		assertEquals(Arrays.asList(), rows(ImageProvider.pageUri, null, null, "_id"));
	}

	@Test
	public void aFolderRevisionMessageMakesTheOtherDeviceSync() throws Exception {
		String email = login(AccountScreensTest.newEmail());
		runSync();
		doc("Memo", 1);
		sync();
		switchTo("B");
		login(email);
		shadowOf(app).clearStartedServices(); // the login's own sync is not run: only the message is to make B sync
		startMessages();
		AccountScreensTest.until(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).peekNextStartedService();
		assertEquals("com.pelrofen.camscanner_SYNC_MESSAGE", intent.getAction());
		assertEquals("CamScanner_Tag", intent.getStringExtra("extra_folder_from_message"));
		runSync();
		assertEquals(Arrays.asList("Memo|1"), rows(DocUris.contentUri, null, null, "title", "pages"));
	}

	/** A start of the app with a logged-in account that syncs runs the message poller, as a login does. */
	@Test
	public void aLoggedInStartRunsTheMessagePoller() throws Exception {
		login(AccountScreensTest.newEmail());
		endProcess();
		ApiClient.clearSession(); // a new process holds no session
		ScannerApplication.initInBackground(app);
		List<String> started = new ArrayList<String>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			started.add(i.getComponent().getClassName());
		assertTrue(started.contains(MessageService.class.getName()));
	}

	/**
	 * A finished sync stores its time. The account settings, left open while the account signs out
	 * (keeping its documents), offer the sync row, which opens the sync state screen with that time.
	 */
	@Test
	public void theSyncStateScreenOpensFromTheSyncSettingsAndShowsTheLastSync() throws Exception {
		login(AccountScreensTest.newEmail());
		runSync();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_sync_time", 0) > 0);
		PreferenceActivity settings = AccountScreensTest.accountSettings();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
		PreferenceActivity other = AccountScreensTest.accountSettings();
		Preference logout = other.findPreference("KEY_LOG_OUT");
		logout.getOnPreferenceClickListener().onPreferenceClick(logout);
		AccountScreensTest.ok();
		AccountScreensTest.until(other::isFinishing);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
		shadowOf(Looper.getMainLooper()).idle();
		Preference sync = settings.findPreference(app.getString(R.string.a_setting_sync_state_set));
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == sync)
				list.performItemClick(null, i, i);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
				Robolectric.buildService(SyncService.class).create().get().onBind(null)); // the host binds the sync service
		SyncStateActivity state = AccountScreensTest.start(SyncStateActivity.class, AccountScreensTest.next(settings, SyncStateActivity.class));
		assertEquals(DialogHelper.getLastSyncTimeText(app), state.findPreference("setting_sync_click").getSummary());
		assertFalse(DialogHelper.getLastSyncTimeText(app).isEmpty());
	}

	/** The button on a document's screen opens its panel (from the panel's stub): the panel's list. */
	static ListView panel(DocumentActivity screen, int button, int stub) {
		View place = screen.findViewById(stub);
		ViewGroup parent = (ViewGroup) place.getParent();
		int index = parent.indexOfChild(place);
		AccountScreensTest.click(screen, button);
		return (ListView) parent.getChildAt(index).findViewById(R.id.listView_items);
	}

	/** The collaborators panel's add: the invite screen, where the email is invited. */
	void invite(DocumentActivity screen, ListView collaborators, String email) throws Exception {
		((View) collaborators.getParent()).findViewById(R.id.imageButton_add).performClick();
		AddCollaboratorActivity add = AccountScreensTest.start(AddCollaboratorActivity.class, AccountScreensTest.next(screen, AddCollaboratorActivity.class));
		AccountScreensTest.type(add, R.id.edt_addcolla_email, email);
		AccountScreensTest.click(add, R.id.btn_addcolla_email_invite);
		AccountScreensTest.until(() -> rows(CollaboratorsColumns.contentUri, "co_account_name = ?", new String[] { email }, "collaborator_state").equals(Arrays.asList("0")));
	}

	/** The collaborators that the panel lists. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(text(list, i, R.id.textView_accountName));
		return names;
	}

	/** The documents that the main screen lists (in its list or its grid). */
	public static AbsListView docs(MainMenuActivity main) {
		View content = main.findViewById(R.id.main_content), list = content.findViewById(R.id.doc_listview);
		return (AbsListView) (list.getVisibility() == View.VISIBLE ? list : content.findViewById(R.id.doc_gridview));
	}

	static String text(AbsListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * From the document's screen the owner invites two, sees them listed and removes one; the
	 * other opens the shared document read-only, comments and leaves it; the comment reaches the owner.
	 */
	@Test
	public void aDocumentIsSharedFromItsScreenAndTheCollaboratorCommentsAndLeaves() throws Exception {
		String peer = AccountScreensTest.newEmail(), other = AccountScreensTest.newEmail();
		login(AccountScreensTest.newEmail());
		runSync();
		long id = doc("Plan", 1);
		sync();
		DocumentActivity own = DocumentJobsTest.fromLauncher(id);
		ListView collaborators = panel(own, R.id.doc_assist_btn, R.id.stub_collaborate);
		invite(own, collaborators, peer);
		invite(own, collaborators, other);
		AccountScreensTest.until(() -> names(collaborators).containsAll(Arrays.asList(peer, other)));
		int row = names(collaborators).indexOf(other);
		collaborators.getOnItemLongClickListener().onItemLongClick(collaborators, null, row, collaborators.getItemIdAtPosition(row));
		AccountScreensTest.ok();
		AccountScreensTest.until(() -> !names(collaborators).contains(other));
		assertTrue(names(collaborators).contains(peer));

		switchTo("B"); // the collaborator's device
		login(peer);
		runSync();
		startMessages();
		MainMenuActivity main = AccountScreensTest.start(MainMenuActivity.class, new Intent());
		main.selectDrawerItem(1, 2);
		AccountScreensTest.until(() -> docs(main).getAdapter() != null && docs(main).getAdapter().getCount() == 1
				&& "Plan".equals(text(docs(main), 0, R.id.doc_name)));
		AbsListView docs = docs(main);
		long sharedId = docs.getAdapter().getItemId(0);
		docs.performItemClick(null, 0, sharedId);
		DocumentActivity shared = AccountScreensTest.start(DocumentActivity.class, shadowOf(main).getNextStartedActivity());
		DocumentAbstractFragment page = (DocumentAbstractFragment) shared.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertFalse(page.canEdit());
		ListView list = panel(shared, R.id.doc_comment_btn, R.id.stub_comment);
		((View) list.getParent()).findViewById(R.id.imageButton_add).performClick();
		((EditText) ((ViewGroup) AccountScreensTest.dialog().findViewById(R$id.custom_panel)).getChildAt(0)).setText("Page 2 is missing");
		AccountScreensTest.ok();
		AccountScreensTest.until(() -> rows(CommentsColumns.contentUri, null, null, "comment_state").equals(Arrays.asList("0")));
		// The collaborator leaves the document, which goes from this device.
		AccountScreensTest.click(shared, R.id.share_doc_leave);
		AccountScreensTest.until(() -> rows(DocUris.contentUri, "_id = ?", new String[] { "" + sharedId }, "_id").isEmpty());
		AccountScreensTest.until(() -> ShadowToast.showedToast(app.getString(R.string.a_msg_delete_collaborator_doc_success)));

		switchTo("A");
		startMessages();
		AccountScreensTest.until(() -> rows(CommentsColumns.contentUri, null, null, "comment_content").size() == 1);
		ListView seen = panel(DocumentJobsTest.fromLauncher(id), R.id.doc_comment_btn, R.id.stub_comment);
		AccountScreensTest.until(() -> seen.getAdapter().getCount() == 1);
		assertEquals("Page 2 is missing", text(seen, 0, R.id.txt_comment_item_cotent));
	}

	/** A token that runs out while the app is logged in is renewed by the next sync, which goes on. */
	@Test
	public void anExpiredTokenIsRenewedAndTheSyncGoesOn() throws Exception {
		String email = login(AccountScreensTest.newEmail());
		runSync();
		doc("Late", 1);
		server.expireTokens();
		sync();
		assertEquals(1, server.files(email, "CamScanner_Doc").size());
	}

	/** With the device's storage full, a sync uploads nothing and says so in its notification. */
	@Test
	public void fullStorageStopsTheSyncWithTheAppsMessage() throws Exception {
		String email = login(AccountScreensTest.newEmail());
		runSync();
		doc("Big", 1);
		ShadowStatFs.registerStats(Constants.externalStoragePath, 100, 1, 1);
		sync();
		assertEquals(Arrays.asList(), server.files(email, "CamScanner_Doc"));
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.layout.sync_progress);
		View view = shown.contentView.apply(app, null);
		assertEquals(app.getString(R.string.a_title_internal_storage_full), ((TextView) view.findViewById(R.id.progressTitle)).getText().toString());
	}
}
