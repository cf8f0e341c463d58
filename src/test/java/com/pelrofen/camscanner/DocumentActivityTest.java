/*
 * Drives real screens under Robolectric against the app's content providers. Helpers insert
 * documents whose pages are real JPEG files, start screens through ActivityController, follow
 * started intents into the next screen, and click views, dialog buttons and list items. Each
 * started screen is recorded so @After can pause, stop and destroy it. Background work is awaited
 * either by idle(), a fixed run of sleeps and main-looper advances, or by until(), which polls a
 * condition. Assertions read the providers back: document columns, page order through the
 * ocr_result texts, and generated PDFs opened with PDFBox.
 */
package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.fragment.ImagePageViewFragment;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.ocrapi.OcrService;
import com.pelrofen.settings.Logger;
import com.pelrofen.view.DragSortGridView;
import com.pelrofen.view.ProgressCallback;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The document screen and the screens it opens, acted on as a user. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {
	/**
	 * The application context, used by every helper for providers, preferences and strings.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The screen the helpers act on; open, next and several tests reassign it.
	 */
	Activity activity;
	/**
	 * The last intent next() followed, kept so a result can be delivered back to the screen that
	 * sent it.
	 */
	Intent started;
	final ArrayList<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

	/** The screen is started and, after the test, closed: its listeners leave the app's services. */
	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() brings the screen to resumed and visible before it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shown.add(controller);
		return controller.get();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : shown) {
			// Screens are closed in the order they were started.
			controller.pause().stop().destroy();
		}
	}

	/** A document with pages, each a real JPEG; its PDF is to be made. */
	long doc(String title, int pages) throws Exception {
		// createDoc returns the new document's uri, whose last segment is its id.
		long id = ContentUris.parseId(Logger.createDoc(context, title));
		File dir = new File(context.getFilesDir(), "pages");
		dir.mkdirs();
		for (int i = 1; i <= pages; i++) {
			File jpg = File.createTempFile("page", ".jpg", dir);
			// A black 40x60 image is written as a real JPEG, so PDF making gets a decodable page.
			ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
			ContentValues values = new ContentValues();
			values.put("document_id", id);
			values.put("page_num", i);
			values.put("_data", jpg.getPath());
			// Each page's text is unique by title and number, which lets pages() show which
			// document holds a page and where.
			values.put("ocr_result", "text of " + title + " " + i);
			context.getContentResolver().insert(ImageProvider.contentUri, values);
		}
		ContentValues values = new ContentValues();
		values.put("pages", pages);
		// The document starts at state 1; the PDF tests wait for it to become 0.
		values.put("state", 1);
		update(id, values);
		return id;
	}

	void update(long docId, ContentValues values) {
		context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, docId), values, null, null);
	}

	String docString(long docId, String column) {
		Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, docId),
				new String[] {column}, null, null, null);
		// Null when the document row is missing or the column is null.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	/** The pages' ocr texts in page order: which pages the document has, in which order. */
	String pages(long docId) {
		Cursor cursor = context.getContentResolver().query(ImageProvider.getPagesUri(docId), new String[] {"ocr_result"},
				null, null, "page_num ASC");
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			// Each text ends in ';', e.g. two pages of A give "text of A 1;text of A 2;".
			sb.append(cursor.getString(0)).append(';');
		}
		cursor.close();
		return sb.toString();
	}

	/**
	 * Fifteen rounds of a 20 ms sleep, which lets work threads run, followed by 600 ms of
	 * main-looper time: about 0.3 s of real time and 9 s of looper time per call.
	 */
	void idle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
	}

	/** Lets the work threads and the main looper run, up to 20 s, until the condition holds. */
	void until(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 50 ms make the 20 s limit. When time runs out it returns without failing,
		// and the caller's next assertion reports the failure.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
	}

	DocumentActivity open(long docId) throws InterruptedException {
		activity = start(DocumentActivity.class,
				new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(DocUris.contentUri, docId)));
		idle();
		return (DocumentActivity) activity;
	}

	<T extends Activity> T next(Class<T> type) throws InterruptedException {
		// Takes the next started intent off the queue, checks that it targets the expected class,
		// then starts that screen as the new current one.
		Intent intent = started = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		activity = start(type, intent);
		idle();
		return type.cast(activity);
	}

	/**
	 * The latest dialog shown anywhere, cast to the app's dialog type.
	 */
	static CustomAlertDialog dialog() {
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	void choose(String item) throws InterruptedException {
		ListView items = dialog().getListView();
		for (int i = 0; i < items.getCount(); i++) {
			Object row = items.getItemAtPosition(i);
			// Chooser rows are ResolveInfo and are matched by activity class name, other rows by
			// their text; every matching row is clicked.
			String label = row instanceof ResolveInfo ? ((ResolveInfo) row).activityInfo.name : row.toString();
			if (item.equals(label)) {
				items.performItemClick(null, i, i);
			}
		}
		idle();
	}

	void ok() throws InterruptedException {
		// button3 is where the app's dialog puts its positive button, as AlertDialogBuilderTest
		// checks.
		dialog().findViewById(android.R.id.button3).performClick();
		idle();
	}

	void click(int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		idle();
	}

	GridView grid() {
		return (GridView) activity.findViewById(R.id.doc_page_grid);
	}

	void longPressPage(int position) throws InterruptedException {
		GridView grid = grid();
		// Calls the grid's long-click listener directly, with no row view.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, grid.getItemIdAtPosition(position));
		idle();
	}

	@Test
	public void opensADocumentAndShowsItsPages() throws Exception {
		long id = doc("Letter", 3);
		open(id);
		assertEquals(3, grid().getAdapter().getCount());
		assertEquals("Letter", ((EditText) activity.findViewById(R.id.doc_title)).getText().toString());
		assertEquals("Letter", ((DocumentActivity) activity).getSupportActionBar().getTitle());
		// The count label is the page count followed by " page(s)".
		assertEquals("3 page(s)", ((TextView) activity.findViewById(R.id.doc_page_count)).getText().toString());
	}

	/** A document shared with me opens read only, offers the login without an account, and makes its PDF. */
	@Test
	public void aSharedDocumentOpensReadOnly() throws Exception {
		long id = doc("Team notes", 2);
		ContentValues values = new ContentValues();
		values.put("belong_state", 1);
		update(id, values);
		open(id);
		// The read-only layout has no editable title view.
		assertEquals(null, activity.findViewById(R.id.doc_title));
		assertEquals(2, ((GridView) activity.findViewById(R.id.share_doc_grid)).getAdapter().getCount());
		assertEquals("Team notes", ((DocumentActivity) activity).getSupportActionBar().getTitle());
		// The login prompt opens on its own when this screen starts.
		assertEquals(context.getString(R.string.a_msg_login_to_sync),
				((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
		dialog().dismiss();
		click(R.id.share_doc_pdf);
		// PDF making runs off the main thread; once state reads 0, _data is read as the PDF's
		// path.
		until(() -> "0".equals(docString(id, "state")));
		try (PDDocument pdf = Loader.loadPDF(new File(docString(id, "_data")))) {
			assertEquals(2, pdf.getNumberOfPages());
		}
	}

	@Test
	public void renamesTheDocumentFromItsTitle() throws Exception {
		long id = doc("Letter", 1);
		open(id);
		EditText title = (EditText) activity.findViewById(R.id.doc_title);
		click(R.id.doc_title);
		title.setText("Invoice May");
		// Saving happens on the editor's done action, not while typing.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("Invoice May", docString(id, "title"));
		// The PDF takes the new name the next time it is made.
		assertEquals("1", docString(id, "state"));
	}

	@Test
	public void reordersPagesByDrag() throws Exception {
		long id = doc("Letter", 3);
		open(id);
		click(R.id.doc_btn_sort);
		// The drag listener is private; reflection reaches it so the test can report a drag from
		// position 0 to 2 without touch events.
		Field listener = DragSortGridView.class.getDeclaredField("dragListener");
		listener.setAccessible(true);
		((ProgressCallback) listener.get(grid())).onRangeChanged(0, 2);
		idle();
		// Moving page 1 to the last position shifts pages 2 and 3 up, giving the order 2, 3, 1.
		assertEquals("text of Letter 2;text of Letter 3;text of Letter 1;", pages(id));
	}

	@Test
	public void makesTheDocumentsPdf() throws Exception {
		long id = doc("Report", 3);
		open(id);
		click(R.id.doc_btn_pdf);
		until(() -> "0".equals(docString(id, "state")));
		String path = docString(id, "_data");
		// The PDF file is named after the document's title.
		assertTrue(path.endsWith("Report.pdf"));
		try (PDDocument pdf = Loader.loadPDF(new File(path))) {
			assertEquals(3, pdf.getNumberOfPages());
		}
		assertEquals("0", docString(id, "state"));
		// The result dialog's message is the PDF's path.
		assertEquals(path, ((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
	}

	@Test
	public void anEmptyDocumentMakesNoPdf() throws Exception {
		long id = doc("Empty", 0);
		open(id);
		click(R.id.doc_btn_pdf);
		// This check runs at once: the toast is already shown, and no _data has been written.
		assertEquals("This document has no pages", ShadowToast.getTextOfLatestToast());
		assertEquals(null, docString(id, "_data"));
	}

	@Test
	public void movesPagesToANewDocumentAndToAnExistingOne() throws Exception {
		long id = doc("Source", 3);
		long other = doc("Other", 1);
		DocumentActivity docs = open(id);
		// Long-pressing position 0 selects the first page as the one to move.
		longPressPage(0);
		choose("Move to another document");
		MovePageActivity move = next(MovePageActivity.class);
		click(R.id.move_new_doc);
		MovePageActivity moving = move;
		until(() -> moving.isFinishing());
		assertTrue(move.isFinishing());
		// The new document's uri comes back as the move screen's result.
		Uri created = shadowOf(move).getResultIntent().getData();
		long newDoc = ContentUris.parseId(created);
		assertEquals("text of Source 1;", pages(newDoc));
		assertEquals("text of Source 2;text of Source 3;", pages(id));
		// The source's page count column drops from 3 to 2.
		assertEquals("2", docString(id, "pages"));
		// Back on the document screen, the document that has the page now shows.
		shadowOf(docs).receiveResult(started, Activity.RESULT_OK, new Intent().setData(created));
		// The document screen becomes current again so grid() reads it; the result was delivered
		// with the intent that next() recorded.
		activity = docs;
		idle();
		// The grid now shows the new document's single page.
		assertEquals(1, grid().getAdapter().getCount());

		// The source is reopened with pages 2 and 3, so position 1 holds the page with "Source 3".
		open(id);
		longPressPage(1);
		choose("Move to another document");
		move = next(MovePageActivity.class);
		ListView targets = (ListView) move.findViewById(R.id.move_doc_list);
		for (int i = 0; i < targets.getCount(); i++) {
			if (targets.getItemIdAtPosition(i) == other) {
				// Item ids in this list are document ids.
				targets.performItemClick(null, i, other);
			}
		}
		until(() -> pages(other).contains("Source"));
		// The moved page is placed after the target's existing pages.
		assertEquals("text of Other 1;text of Source 3;", pages(other));
		assertEquals("text of Source 2;", pages(id));
		assertEquals("2", docString(other, "pages"));
	}

	@Test
	public void aDocumentSharedWithOthersTakesPagesOnlyOnceConfirmed() throws Exception {
		long id = doc("Source", 2);
		long shared = doc("Team", 1);
		ContentValues values = new ContentValues();
		values.put("belong_state", 1);
		update(shared, values);
		// MovePageActivity is started directly with page 2's id and number, without going through
		// the document screen.
		Intent intent = new Intent(context, MovePageActivity.class).putExtra(MovePageActivity.EXTRA_DOC_ID, id)
				.putExtra(MovePageActivity.EXTRA_PAGE_IDS, new long[] {pageId(id, 2)})
				.putExtra(MovePageActivity.EXTRA_PAGE_NUMBERS, new int[] {2});
		MovePageActivity move = start(MovePageActivity.class, intent);
		idle();
		ListView targets = (ListView) move.findViewById(R.id.move_doc_list);
		for (int i = 0; i < targets.getCount(); i++) {
			if (targets.getItemIdAtPosition(i) == shared) {
				targets.performItemClick(null, i, shared);
			}
		}
		idle();
		// Nothing moves while the confirmation dialog is open; ok() confirms the move.
		assertEquals("text of Team 1;", pages(shared));
		ok();
		until(() -> pages(shared).contains("Source"));
		assertEquals("text of Team 1;text of Source 2;", pages(shared));
	}

	/**
	 * Precondition: the page must exist.
	 */
	long pageId(long docId, int pageNum) {
		Cursor cursor = context.getContentResolver().query(ImageProvider.getPagesUri(docId), new String[] {"_id"},
				"page_num = ?", new String[] {"" + pageNum}, null);
		cursor.moveToFirst();
		long id = cursor.getLong(0);
		cursor.close();
		return id;
	}

	@Test
	public void setsThePdfPageSize() throws Exception {
		long id = doc("Letter", 1);
		open(id);
		click(R.id.doc_btn_more);
		choose("PDF page size");
		DocPropertyActivity property = next(DocPropertyActivity.class);
		ListView sizes = (ListView) property.findViewById(R.id.doc_property_sizes);
		int a5 = -1;
		for (int i = 0; i < sizes.getCount(); i++) {
			// Finds the A5 row by rendering each row's view and reading its name label.
			if ("A5".equals(((TextView) sizes.getAdapter().getView(i, null, sizes).findViewById(R.id.pdf_size_name)).getText())) {
				a5 = i;
			}
		}
		sizes.performItemClick(null, a5, sizes.getItemIdAtPosition(a5));
		click(R.id.doc_property_save);
		// The page_size column stores the chosen row's item id, read back as text.
		assertEquals("" + sizes.getItemIdAtPosition(a5), docString(id, "page_size"));
		assertTrue(property.isFinishing());
	}

	@Test
	public void showsAPagesOcrTextAndEditingAsksForVip() throws Exception {
		long id = doc("Letter", 2);
		activity = start(OcrTextActivity.class, new Intent(context, OcrTextActivity.class).putExtra(OcrTextActivity.EXTRA_PAGE_ID, pageId(id, 2)));
		assertEquals("text of Letter 2", ((EditText) activity.findViewById(R.id.ocr_text)).getText().toString());
		click(R.id.ocr_edit_toggle);
		// The toggle leaves edit mode off and shows the VIP prompt instead.
		assertFalse(((OcrTextActivity) activity).isEditMode);
		assertEquals(context.getString(R.string.a_msg_vip_edit_ocr),
				((TextView) dialog().findViewById(com.pelrofen.app.R$id.message_panel)).getText().toString());
	}

	String pageText() {
		return ((TextView) activity.findViewById(R.id.page_ocr_text)).getText().toString();
	}

	@Test
	public void viewsAPageAndItsOcrText() throws Exception {
		long id = doc("Letter", 2);
		open(id);
		// Tapping the second page opens the viewer on that page, titled 2/2.
		grid().performItemClick(null, 1, grid().getItemIdAtPosition(1));
		idle();
		ImagePageViewActivity viewer = next(ImagePageViewActivity.class);
		until(() -> "text of Letter 2".equals(pageText()));
		assertEquals("2/2", viewer.getSupportActionBar().getTitle());
		((ViewPager) viewer.findViewById(R.id.page_pager)).setCurrentItem(0);
		// After paging back to the first page, both the text and the title follow.
		until(() -> "text of Letter 1".equals(pageText()));
		assertEquals("1/2", viewer.getSupportActionBar().getTitle());
	}

	/** The OCR service stand-in has no engine: a page it is given comes back unread, and the user is told. */
	@Test
	public void aPageTheOcrCannotReadIsReportedFailed() throws Exception {
		long id = doc("Blank", 1);
		ContentValues values = new ContentValues();
		// The page's OCR text is cleared, so the screen has to ask the service.
		values.putNull("ocr_result");
		context.getContentResolver().update(ImageProvider.getPagesUri(id), values, null, null);
		// Binding to the OCR action resolves to the binder of a real OcrService instance, so the
		// screen talks to the service in the same process.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ImagePageViewFragment.ACTION_OCR).setPackage(context.getPackageName()),
				new ComponentName(context, OcrService.class), Robolectric.buildService(OcrService.class).create().get().onBind(null));
		activity = start(ImagePageViewActivity.class, new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(DocUris.contentUri, id)));
		idle();
		click(R.id.page_btn_ocr);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context.getString(R.string.a_msg_ocr_failed), ShadowToast.getTextOfLatestToast());
		// After the failure, the OCR button is enabled again.
		assertTrue(activity.findViewById(R.id.page_btn_ocr).isEnabled());
	}

	MainMenuActivity mainWithMailApp() throws InterruptedException {
		// Registers an activity that accepts ACTION_SEND of application/pdf, so the share chooser
		// has a row to pick.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.name = "org.example.mail.Compose";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("application/pdf"), mail);
		MainMenuActivity main = start(MainMenuActivity.class, null);
		activity = main;
		idle();
		return main;
	}

	void shareFromMenu() throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.doc_listview);
		// Long-presses the first row of the document list, then picks Share from the menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
		idle();
		choose("Share");
	}

	@Test
	public void sharesADocumentAsPdf() throws Exception {
		doc("Receipt", 2);
		mainWithMailApp();
		shareFromMenu();
		// ok() confirms the dialog shown after Share, and the target app is then picked by its
		// class name.
		ok();
		choose("org.example.mail.Compose");
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
		// The PDF reaches the picked app as a file uri in EXTRA_STREAM, and its path is opened
		// directly.
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.getPath().endsWith("Receipt.pdf"));
		try (PDDocument pdf = Loader.loadPDF(new File(stream.getPath()))) {
			assertEquals(2, pdf.getNumberOfPages());
		}
	}

	@Test
	public void aLockedDocumentAsksForThePasswordBeforeItIsShared() throws Exception {
		long id = doc("Secret", 1);
		// The app password is stored encrypted with the device id. The document's password column
		// gets what Logger.getPassword returns, which is what makes sharing ask for it.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("password", CipherSelector.encrypt(ScannerApplication.deviceId, "2468")).commit();
		ContentValues values = new ContentValues();
		values.put("password", Logger.getPassword(context));
		update(id, values);
		mainWithMailApp();
		shareFromMenu();
		EditText password = (EditText) dialog().findViewById(R.id.txt_decode_pd);
		assertNotNull(password);
		password.setText("1111");
		ok();
		// A wrong password shows an error toast and leaves the dialog open for another try.
		assertEquals(context.getString(R.string.a_global_msg_password_error), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog().isShowing());
		password.setText("2468");
		ok();
		// With the right password, the share-type choice appears and offers PDF.
		assertNotNull(dialog().findViewById(R.id.share_type_pdf));
	}
}
