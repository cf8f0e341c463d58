/*
 * Drives the main screen as a user would, through its list, dialogs and buttons, with documents
 * and tags made through the app's content providers. Helpers poll between actions because the
 * lists are filled off the main thread. Each poll pairs a real sleep for those threads with idling
 * the main looper for posted results. titles() reads the shown names from the visible list or grid
 * and joins them with ';', and most assertions compare that string. Positions for taps and long
 * presses are found by a title's index in it, so the list must already show the expected titles.
 * One test builds an old database file by hand and checks its upgrade through the providers.
 */
package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentProvider;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.tsapp.dbupgrade.DbUpgradeUtil;
import com.pelrofen.settings.Logger;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, acted on as a user: the document list, its sorts, search, view mode, selection and tags. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by start(); every view helper reads from it, so start() must come first.
	 */
	MainMenuActivity activity;

	/**
	 * Creates the document through Logger.createDoc, then overwrites created and modified through
	 * the provider, so each test fixes the sort order itself.
	 */
	long doc(String title, long created, long modified) {
		long id = ContentUris.parseId(Logger.createDoc(context, title));
		ContentValues values = new ContentValues();
		values.put("created", created);
		values.put("modified", modified);
		context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, id), values, null, null);
		return id;
	}

	/** Lets the loaders' threads and the main looper run for up to two seconds, until the list shows titles. */
	String titles(String expected) throws InterruptedException {
		String shown = null;
		// Up to 100 rounds of a 20 ms sleep and 50 ms of looper time; the last shown string is
		// returned even if it never matched, so callers assert equality and get a readable
		// failure.
		for (int i = 0; i < 100 && !(shown = titles()).equals(expected); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return shown;
	}

	/**
	 * Ten rounds of a 20 ms real sleep plus 100 ms of looper time, a fixed wait after actions
	 * whose result has no simple condition to poll.
	 */
	void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Reads the list when it is visible and the grid otherwise, so helpers work in either view
	 * mode.
	 */
	AbsListView list() {
		View root = activity.findViewById(R.id.main_content);
		return (AbsListView) root.findViewById(root.findViewById(R.id.doc_listview).getVisibility() == View.VISIBLE
				? R.id.doc_listview : R.id.doc_gridview);
	}

	/** The row for a title, long pressed: its menu comes up. */
	void longPress(String title) throws InterruptedException {
		AbsListView list = list();
		// The index comes from the shown titles, so the title must be on screen; a missing title
		// gives -1.
		int i = Arrays.asList(titles().split(";")).indexOf(title);
		// The listener is called directly with a null view, since no row view is needed to open
		// the menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, list.getAdapter().getItemId(i));
		idle();
	}

	void tap(String title) {
		AbsListView list = list();
		int i = Arrays.asList(titles().split(";")).indexOf(title);
		list.performItemClick(null, i, list.getAdapter().getItemId(i));
	}

	/**
	 * Casts the most recent dialog; the helpers assume the app's own alert dialog is the one on
	 * top.
	 */
	static CustomAlertDialog dialog() {
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks an item of the latest list dialog by its text. */
	void choose(String item) throws InterruptedException {
		ListView items = dialog().getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Matches on each item's toString, and every matching item is clicked.
			if (item.equals(items.getItemAtPosition(i).toString())) {
				items.performItemClick(null, i, i);
			}
		}
		idle();
	}

	void ok() throws InterruptedException {
		// button3 is the dialog's neutral button, which these dialogs use for confirming.
		dialog().findViewById(android.R.id.button3).performClick();
		idle();
	}

	void click(int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		idle();
	}

	String titles() {
		AbsListView list = list();
		StringBuilder sb = new StringBuilder();
		// The adapter is null until the first load, which gives an empty string; each title is
		// followed by ';', so "Alpha;Bravo;" lists two documents.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.doc_name)).getText()).append(';');
		}
		return sb.toString();
	}

	MainMenuActivity start() {
		return activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/**
	 * A documents database of version 11, then of 13, opens on the main screen: its schema comes up to
	 * 14 and the data steps of the versions it crossed run once (11 to 12 moves a document's co-token
	 * out of its extra data, 13 to 14 a page's OCR text, whose line breaks stay and whose words keep
	 * their letters).
	 */
	@Test
	public void anOlderDatabaseIsUpgradedAndItsDocumentsShow() throws Exception {
		// Runs once per version: the provider's helper is closed so the file can be deleted and
		// rebuilt with the old schema.
		for (int version : new int[] {11, 13}) {
			File file = context.getDatabasePath(DocumentProvider.dbHelper.getDatabaseName());
			DocumentProvider.dbHelper.close();
			SQLiteDatabase.deleteDatabase(file);
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			// Only versions from 12 on have belong_state and co_token, so the version 11 file
			// lacks them and its upgrade must add the column and fill it.
			old.execSQL("CREATE TABLE documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, created INTEGER, modified INTEGER,"
					+ " pages INTEGER, state INTEGER, page_size INTEGER, page_orientation INTEGER, page_margin INTEGER, tag_id INTEGER,"
					+ " password TEXT, password_pdf TEXT, minithumb_data BLOB, sync_account_id INTEGER DEFAULT -1, sync_doc_id TEXT,"
					+ " sync_state INTEGER DEFAULT 0, sync_extra_data1 TEXT" + (version >= 12 ? ", belong_state INTEGER DEFAULT 0, co_token TEXT)" : ")"));
			old.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, document_id INTEGER, page_num INTEGER, _data TEXT,"
					+ " thumb_data TEXT, raw_data TEXT, image_backup TEXT, enhance_mode INTEGER, ocr_border TEXT, ocr_result TEXT, note TEXT,"
					+ " image_titile TEXT, status INTEGER, created_time INTEGER, last_modified INTEGER, min_version REAL, max_version REAL,"
					+ " sync_image_id TEXT, sync_state INTEGER DEFAULT 0, sync_extra_data1 TEXT, sync_account_id INTEGER DEFAULT -1)");
			old.execSQL("CREATE TABLE tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, tag_num INTEGER, sync_tag_id TEXT,"
					+ " sync_state INTEGER DEFAULT 0, sync_account_id INTEGER DEFAULT -1)");
			old.execSQL("CREATE TABLE mtags (_id INTEGER PRIMARY KEY AUTOINCREMENT, document_id INTEGER, tag_id INTEGER)");
			// The co-token sits inside the document's extra JSON as "tok".
			old.execSQL("INSERT INTO documents (title, created, modified, pages, sync_extra_data1) VALUES (?, 1000, 1000, 1, ?)",
					new Object[] {"Old v" + version, "{\"cotoken\":\"tok\"}"});
			// The Java escapes store a JSON string whose text holds a carriage return and line
			// feed; after the upgrade, the page's text reads "Return 12\nTotal".
			old.execSQL("INSERT INTO images (document_id, page_num, _data, thumb_data, sync_image_id, sync_extra_data1) VALUES (1, 1, 'p1.jpg', 'p1.jpg', 'p1', ?)",
					new Object[] {"{\"ocr-user-text\":\"Return 12\\r\\nTotal\"}"});
			// The version is written to the file's header, so the provider's helper upgrades from
			// it on the next open.
			old.setVersion(version);
			old.close();
			start();
			assertEquals("Old v" + version + ";", titles("Old v" + version + ";"));
			// Idles while isAnyUpgradeDone reports true, at most 100 rounds, and then asserts that
			// it has turned false.
			for (int i = 0; i < 100 && DbUpgradeUtil.isAnyUpgradeDone(context); i++) {
				idle();
			}
			assertFalse(DbUpgradeUtil.isAnyUpgradeDone(context));
			Cursor page = context.getContentResolver().query(ImageProvider.contentUri, new String[] {"ocr_result_user"}, null, null, null);
			Cursor doc = context.getContentResolver().query(DocUris.contentUri, new String[] {"co_token"}, null, null, null);
			assertTrue(page.moveToFirst() && doc.moveToFirst());
			assertEquals("Return 12\nTotal", page.getString(0));
			// Version 11 crosses the 11 to 12 step, so "tok" moves into co_token; version 13
			// already had the column, empty, and does not cross that step, so it stays null.
			assertEquals(version < 12 ? "tok" : null, doc.getString(0));
			page.close();
			doc.close();
		}
	}

	@Test
	public void listShowsTheDocumentsNewestChangeFirst() throws Exception {
		doc("Alpha", 1000, 1000);
		doc("Bravo", 2000, 3000);
		doc("Charlie", 3000, 2000);
		start();
		// Order is by modified, newest first: Bravo 3000, Charlie 2000, Alpha 1000; created plays
		// no part.
		assertEquals("Bravo;Charlie;Alpha;", titles("Bravo;Charlie;Alpha;"));
		assertEquals(context.getString(R.string.a_label_drawer_menu_my_doc), activity.getSupportActionBar().getTitle());
	}

	/** The sort dialog: title A to Z, created newest first, modified oldest first. */
	@Test
	public void sortsByTitleCreatedAndModified() throws Exception {
		doc("Bravo", 1000, 3000);
		doc("Alpha", 3000, 2000);
		doc("Charlie", 2000, 1000);
		start();
		// Default order by modified, newest first: Bravo 3000, Alpha 2000, Charlie 1000.
		titles("Bravo;Alpha;Charlie;");
		// Worked orders: by title A to Z; by created, newest first, Alpha 3000, Charlie 2000,
		// Bravo 1000; by modified, oldest first, Charlie 1000, Alpha 2000, Bravo 3000.
		String[][] sorts = {{"Title", "asc", "Alpha;Bravo;Charlie;"}, {"Created", "desc", "Alpha;Charlie;Bravo;"},
				{"Modified", "asc", "Charlie;Alpha;Bravo;"}};
		for (String[] sort : sorts) {
			click(R.id.btn_sort_order);
			ListView fields = (ListView) dialog().findViewById(R.id.sort_types);
			// The field's position is looked up by its label in the resource array, so the test
			// follows the array's order.
			int field = Arrays.asList(context.getResources().getStringArray(R.array.doc_sort_fields)).indexOf(sort[0]);
			fields.performItemClick(null, field, field);
			dialog().findViewById(sort[1].equals("asc") ? R.id.sort_asc : R.id.sort_desc).performClick();
			ok();
			assertEquals(sort[2], titles(sort[2]));
		}
		// The last order holds at the next start.
		start();
		// The new activity shows the modified, oldest first order chosen last, so the sort is kept
		// across starts.
		assertEquals("Charlie;Alpha;Bravo;", titles("Charlie;Alpha;Bravo;"));
	}

	@Test
	public void searchFiltersByTitle() throws Exception {
		doc("Receipt May", 1000, 3000);
		doc("Letter", 1000, 2000);
		doc("receipt June", 1000, 1000);
		start();
		titles("Receipt May;Letter;receipt June;");
		SearchView search = (SearchView) activity.findViewById(R.id.doc_search);
		// The search view is expanded first; setQuery with false filters without submitting.
		search.setIconified(false);
		search.setQuery("receipt", false);
		// Both "Receipt May" and "receipt June" match "receipt", so the filter ignores case.
		assertEquals("Receipt May;receipt June;", titles("Receipt May;receipt June;"));
		// An empty query brings back every document in the original order.
		search.setQuery("", false);
		assertEquals("Receipt May;Letter;receipt June;", titles("Receipt May;Letter;receipt June;"));
	}

	@Test
	public void switchesBetweenListAndGrid() throws Exception {
		doc("Alpha", 1000, 1000);
		start();
		titles("Alpha;");
		TextView label = (TextView) activity.findViewById(R.id.btn_switch_mode).findViewById(R.id.widget_textview);
		// The label names the mode the button switches to, not the current one.
		assertEquals("Grid", label.getText().toString());
		click(R.id.btn_switch_mode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.doc_gridview).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.doc_listview).getVisibility());
		assertEquals("List", label.getText().toString());
		assertEquals("Alpha;", titles("Alpha;"));
		// The grid stays at the next start.
		start();
		// An empty list hides itself until its documents load.
		titles("Alpha;");
		// The new activity opens in the grid, so the chosen view mode is kept across starts.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.doc_gridview).getVisibility());
	}

	@Test
	public void deletesSeveralSelectedDocuments() throws Exception {
		doc("Alpha", 1000, 3000);
		doc("Bravo", 1000, 2000);
		doc("Charlie", 1000, 1000);
		start();
		titles("Alpha;Bravo;Charlie;");
		// Choosing Select in Alpha's menu starts selection with Alpha, and the tap adds Charlie,
		// so two documents are selected.
		longPress("Alpha");
		choose("Select");
		tap("Charlie");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_editbar).getVisibility());
		click(R.id.doc_multi_delete);
		// The confirmation counts the selected documents.
		assertEquals("Delete 2 document(s)?", ((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
		ok();
		assertEquals("Bravo;", titles("Bravo;"));
		Cursor left = context.getContentResolver().query(DocUris.contentUri, new String[] {"title"}, null, null, null);
		assertEquals(1, left.getCount());
		left.close();
		// The edit bar hides once the deletion ends selection.
		assertEquals(View.GONE, activity.findViewById(R.id.main_editbar).getVisibility());
	}

	@Test
	public void setsTagsAndFiltersTheListByATag() throws Exception {
		long alpha = doc("Alpha", 1000, 2000);
		doc("Bravo", 1000, 1000);
		start();
		titles("Alpha;Bravo;");
		longPress("Alpha");
		choose("Set tags");
		// The tag list is the first child of the dialog's custom panel, and column 1 of each row's
		// cursor holds the tag title.
		ListView tags = (ListView) ((ViewGroup) dialog().findViewById(com.pelrofen.app.R$id.custom_panel)).getChildAt(0);
		for (int i = 0; i < tags.getCount(); i++) {
			if ("Receipt".equals(((Cursor) tags.getItemAtPosition(i)).getString(1))) {
				tags.performItemClick(null, i, tags.getItemIdAtPosition(i));
			}
		}
		ok();
		// The link row in the document-tag table is what ties Alpha to the tag.
		Cursor linked = context.getContentResolver().query(DocumentTagUris.contentUri, new String[] {"tag_id"},
				"document_id = ?", new String[] {"" + alpha}, null);
		assertTrue(linked.moveToFirst());
		assertEquals("Receipt", com.pelrofen.camscanner.util.DocHelper.getTagTitle(context, linked.getLong(0)));
		linked.close();
		click(R.id.select_tag);
		choose("Receipt");
		assertEquals("Alpha;", titles("Alpha;"));
		// Filtering by a tag titles the bar with the tag and its document count.
		assertEquals("Receipt(1)", activity.getSupportActionBar().getTitle());
		click(R.id.select_tag);
		choose("All docs");
		assertEquals("Alpha;Bravo;", titles("Alpha;Bravo;"));
	}

	String tagRows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tag_manager_item_title)).getText()).append(';');
		}
		return sb.toString();
	}

	void tagRowButton(ListView list, String tag, int button) throws InterruptedException {
		// Builds a fresh row for the tag and clicks one of its buttons; the listeners come from
		// the adapter, so a row not attached to the list still works.
		int i = Arrays.asList(tagRows(list).split(";")).indexOf(tag);
		list.getAdapter().getView(i, null, list).findViewById(button).performClick();
		idle();
	}

	void typeAndOk(String text) throws InterruptedException {
		((EditText) dialog().findViewById(R.id.rename_dialog_docname)).setText(text);
		ok();
	}

	int tagCount(String title) {
		Cursor cursor = context.getContentResolver().query(TagsColumns.contentUri, null, "title = ?", new String[] {title}, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void tagManagerAddsRenamesAndDeletesATag() throws Exception {
		start();
		ListView drawer = (ListView) activity.findViewById(R.id.main_left_drawer_list);
		// Position 2 with id 3 is the drawer row that opens the tag manager.
		drawer.performItemClick(null, 2, 3);
		idle();
		ListView list = (ListView) activity.findViewById(R.id.tag_manager_list);
		// Five tags already exist, listed alphabetically.
		assertEquals("Business Card;ID Card;Note;Receipt;Whiteboard;", tagRows(list));
		click(R.id.tag_manager_add);
		typeAndOk("Travel");
		assertEquals(1, tagCount("Travel"));
		assertTrue(tagRows(list).contains("Travel;"));
		// Edit mode shows each row's edit and delete buttons used below.
		click(R.id.tag_manager_edit);
		tagRowButton(list, "Travel", R.id.tag_manager_item_edit);
		typeAndOk("Trips");
		assertEquals(0, tagCount("Travel"));
		assertEquals(1, tagCount("Trips"));
		tagRowButton(list, "Trips", R.id.tag_manager_item_delete);
		// Deleting asks for confirmation; the tag is removed only after OK.
		ok();
		assertEquals(0, tagCount("Trips"));
		assertFalse(tagRows(list).contains("Trips"));
	}
}
