/*
 * Robolectric tests of the page viewer, reusing DocumentActivityTest's helpers through the screens
 * field. Each test makes a document with screens.doc, opens it from the launcher list with
 * openDoc, then taps a page in openPage, which keeps the viewer in the viewer field. screens.click
 * acts on screens.activity, so helpers that press viewer buttons set that field to the viewer
 * first, and the water-mark test sets it back to the document screen. Side effects are checked
 * through content provider queries, started intents, toasts and files on disk. close() shuts the
 * opened screens after each test.
 */
package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrofen.camscanner.provider.GraphicsProvider;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.NotePathColumns;
import com.pelrofen.camscanner.provider.PageMarkColumns;
import com.pelrofen.inkcore.InkEngine;
import com.pelrofen.inkcore.InkUtils;
import com.pelrofen.server.CloudServer;
import com.pelrofen.snslogin.SignInPage;
import com.pelrofen.tsapp.AccountScreensTest;
import com.pelrofen.view.ImageViewTouchBase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page viewer's jobs, each reached from the launcher: document, page, then the viewer's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PageViewerJobsTest {
	/**
	 * Holds the screen being driven in its activity field and the last started intent in started.
	 */
	final DocumentActivityTest screens = new DocumentActivityTest();
	/**
	 * Set by openPage; page() and shareRow read it, so they need a page opened first.
	 */
	ImagePageViewActivity viewer;

	/** A user who has seen the guide, on a device with storage. */
	@Before
	public void deviceHasStorage() throws InterruptedException {
		AccountScreensTest.appStarted();
		// Mounted storage lets the viewer write pages to public directories such as Pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferenceManager.getDefaultSharedPreferences(screens.context).edit().putBoolean(GuideActivity.KEY_SHOWN, true).commit();
	}

	@After
	public void close() {
		screens.closeScreens();
	}

	/** The launcher, the document's row tapped: the document screen. */
	DocumentActivity openDoc(long docId) throws InterruptedException {
		screens.activity = screens.start(MainMenuActivity.class, null);
		AbsListView list = (AbsListView) screens.activity.findViewById(R.id.doc_listview);
		// Waits until the launcher list has loaded its rows before searching them.
		screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only the row whose id equals docId is tapped.
			if (list.getAdapter().getItemId(i) == docId) {
				list.performItemClick(null, i, docId);
			}
		}
		screens.idle();
		// Returns the DocumentActivity that the row's tap started.
		return screens.next(DocumentActivity.class);
	}

	/** The page tapped on the document screen: the viewer, with the page shown. */
	ImagePageViewActivity openPage(int position) throws InterruptedException {
		GridView grid = screens.grid();
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		screens.idle();
		viewer = screens.next(ImagePageViewActivity.class);
		// Waits until the pager has laid out the page view for this position. A width above zero
		// means it was measured, which the double tap relies on to aim at the center.
		screens.until(() -> page(position) != null && page(position).getWidth() > 0);
		return viewer;
	}

	ImageViewTouchBase page(int position) {
		// Each page view is tagged "ImagePageViewFragment" plus its position, so page(1) finds the
		// second page.
		return (ImageViewTouchBase) viewer.findViewById(R.id.page_pager).findViewWithTag("ImagePageViewFragment" + position);
	}

	long pageId(long docId) {
		return screens.pageId(docId, 1);
	}

	String pageString(long pageId, String column) {
		Cursor cursor = screens.context.getContentResolver().query(ContentUris.withAppendedId(ImageProvider.contentUri, pageId),
				new String[] {column}, null, null, null);
		// Gives null when the page row does not exist.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	int count(Uri uri, String selection, String... args) {
		Cursor cursor = screens.context.getContentResolver().query(uri, null, selection, args, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** The share dialog's row with this label tapped; with a child, the row opened and its child tapped. */
	void shareRow(int label, int child) throws InterruptedException {
		// click() acts on screens.activity, so the viewer has to be made current first.
		screens.activity = viewer;
		screens.click(R.id.btn_share);
		ExpandableListView rows = (ExpandableListView) DocumentActivityTest.dialog().findViewById(R.id.expandableListView_share);
		for (int g = 0; g < rows.getExpandableListAdapter().getGroupCount(); g++) {
			// Each group row's view is built from the adapter only to read its label and find the
			// matching group.
			View row = rows.getExpandableListAdapter().getGroupView(g, false, null, rows);
			if (screens.context.getString(label).equals(((TextView) row.findViewById(R.id.share_text)).getText().toString())) {
				long position = ExpandableListView.getPackedPositionForGroup(g);
				// A child's flat position exists only once its group is expanded, so the group is
				// expanded before the child's packed position is taken.
				if (child >= 0) {
					rows.expandGroup(g);
					position = ExpandableListView.getPackedPositionForChild(g, child);
				}
				// performItemClick takes a flat list position, so the packed position is converted
				// first.
				rows.performItemClick(null, rows.getFlatListPosition(position), 0);
			}
		}
		screens.idle();
	}

	/** Send opens upload/fax/print for the page; another app gets a copy of it to send (social networks: postsAPageWithItsPictureToFacebookAfterItsSignIn). */
	@Test
	public void sharesAPageToSendAndAnotherApp() throws Exception {
		// A photo app registered for image/jpeg sends gives the "others" share group a child at
		// index 0.
		ResolveInfo photos = new ResolveInfo();
		photos.activityInfo = new ActivityInfo();
		photos.activityInfo.packageName = "org.example.photos";
		photos.activityInfo.name = "org.example.photos.Post";
		shadowOf(screens.context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), photos);
		long id = screens.doc("Receipt", 2);
		openDoc(id);
		openPage(1);

		shareRow(R.string.a_menu_title_send, -1);
		UploadFaxPrintActivity send = screens.next(UploadFaxPrintActivity.class);
		assertEquals(id, send.docId);
		// The send screen gets the position of the page being viewed, 1.
		assertEquals(1, screens.started.getIntExtra("send_page_pos", -1));

		shareRow(R.string.setting_others, 0);
		Intent other = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, other.getAction());
		assertEquals("org.example.photos.Post", other.getComponent().getClassName());
		// Sent copies are named title_pageNumber counting from 1, so position 1 of "Receipt" gives
		// Receipt_2.jpg.
		assertEquals("Receipt_2.jpg", new File(((Uri) other.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getName());
	}

	/** The share dialog opens when the mail app has two send screens and also takes pictures. */
	@Test
	public void sharesAPageWhenTheMailAppHasTwoSendScreens() throws Exception {
		// One package gets three screens: two answer a mailto SENDTO and one answers image/jpeg
		// SEND.
		for (String screen : new String[] {"Compose", "Send", "Attach"}) {
			ResolveInfo mail = new ResolveInfo();
			mail.activityInfo = new ActivityInfo();
			mail.activityInfo.packageName = "org.example.mail";
			mail.activityInfo.name = "org.example.mail." + screen;
			shadowOf(screens.context.getPackageManager()).addResolveInfoForIntent("Attach".equals(screen)
					? new Intent(Intent.ACTION_SEND).setType("image/jpeg") : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
		}
		openDoc(screens.doc("Receipt", 1));
		openPage(0);
		screens.activity = viewer;
		screens.click(R.id.btn_share);
		assertTrue(DocumentActivityTest.dialog().isShowing());
	}

	/** Social networks: Facebook's sign-in page allows the app, and the page goes there as a photo with the typed text. */
	@Test
	@Config(shadows = SignInPage.class)
	public void postsAPageWithItsPictureToFacebookAfterItsSignIn() throws Exception {
		CloudServer server = CloudServer.start();
		try {
			openDoc(screens.doc("Receipt", 1));
			openPage(0);
			shareRow(R.string.a_msg_share_sns, -1);
			ImageShareActivity share = screens.next(ImageShareActivity.class);
			// The share screen gets the picture's path in the "piccccc" extra; its size is checked
			// against the post.
			File picture = new File(screens.started.getStringExtra("piccccc"));
			screens.click(R.id.imageButton_facebook);
			// The SignInPage shadow, enabled by @Config, accepts the sign-in.
			SignInPage.allow();
			screens.idle();
			assertTrue(share.findViewById(R.id.imageButton_facebook).isSelected());
			((EditText) share.findViewById(R.id.share_text)).setText("My receipt");
			screens.click(R.id.image_share_btn);
			// Waits until the local server has recorded a Facebook post.
			screens.until(() -> !server.sns.posts("facebook").isEmpty());
			// The post records the photo's byte length, so a match shows that this exact file was
			// uploaded.
			assertEquals(Arrays.asList("photo (" + picture.length() + " bytes): My receipt"), server.sns.posts("facebook"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void savesAPageToTheGallery() throws Exception {
		long id = screens.doc("Receipt", 1);
		openDoc(id);
		openPage(0);
		shareRow(R.string.a_msg_share_save_to_gallery, -1);
		screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(screens.context.getString(R.string.a_msg_register_to_gallery_success), ShadowToast.getTextOfLatestToast());
		// Position 0 of "Receipt" is saved as Receipt_1.jpg under the public Pictures directory.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Receipt_1.jpg");
		assertTrue(Files.readAllBytes(saved.toPath()).length > 0);
	}

	/** The mark typed on the page is saved for it and drawn into its picture; the document's PDF is made again. */
	@Test
	public void watermarksAPageAndThePdfIsMadeAgain() throws Exception {
		long id = screens.doc("Invoice", 1);
		long pageId = pageId(id);
		DocumentActivity docs = openDoc(id);
		screens.click(R.id.doc_btn_pdf);
		// A state of "0" marks the PDF as made.
		screens.until(() -> "0".equals(screens.docString(id, "state")));
		File pdf = new File(screens.docString(id, "_data"));
		// An old modification time lets the check at the end show that the PDF was written again.
		pdf.setLastModified(1000);
		openPage(0);

		screens.click(R.id.page_btn_watermark);
		WaterMarkActivity mark = screens.next(WaterMarkActivity.class);
		View view = mark.findViewById(R.id.waterImageView);
		// A tap at the center of the image view places the mark there.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			view.onTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		}
		((EditText) mark.findViewById(R.id.waterInvisibleET)).setText("PAID");
		((GridView) mark.findViewById(R.id.colorListView)).performItemClick(null, 1, 1);
		// Menu item 2 saves the mark and closes the screen.
		shadowOf(mark).clickMenuItem(2);
		screens.until(mark::isFinishing);
		assertTrue(mark.isFinishing());
		Cursor saved = screens.context.getContentResolver().query(PageMarkColumns.contentUri,
				new String[] {"mark_text", "mark_text_color", "mark_x", "mark_y"}, "page_id = ?", new String[] {"" + pageId}, null);
		assertTrue(saved.moveToFirst());
		assertEquals("PAID", saved.getString(0));
		assertEquals(Color.BLACK, InkEngine.RGBA2ARGB(saved.getInt(1)));
		// across the middle of the 40x60 page
		assertEquals(20, saved.getFloat(2), 2);
		assertEquals(30, saved.getFloat(3), 2);
		saved.close();
		// The page keeps a backup of its image once a mark is drawn into it.
		assertTrue(new File(pageString(pageId, "image_backup")).isFile());
		// A state of "1" marks the PDF as out of date after the mark, so the next PDF tap makes it
		// again.
		assertEquals("1", screens.docString(id, "state"));

		screens.activity = docs;
		screens.click(R.id.doc_btn_pdf);
		screens.until(() -> "0".equals(screens.docString(id, "state")));
		assertTrue(pdf.lastModified() > 1000);
	}

	/** The note app (played here) gets the page and a strokes file; the strokes it writes become the page's ink. */
	@Test
	public void inksAPageThroughTheNoteApp() throws Exception {
		long id = screens.doc("Sketch", 1);
		long pageId = pageId(id);
		File image = new File(pageString(pageId, "_data"));
		// An old modification time lets the test detect that the page image was drawn again.
		image.setLastModified(1000);
		openDoc(id);
		openPage(0);
		View shown = page(0);

		screens.click(R.id.add_ink_btn);
		Intent note = shadowOf(viewer).getNextStartedActivity();
		assertEquals(InkUtils.ACTION_FROM_SCANNER, note.getAction());
		assertTrue(new File(note.getStringExtra(InkUtils.SCANNER_BITMAP_PATH)).isFile());
		// The test writes the strokes file the note app would: one pen stroke over the 40x60 page,
		// from 5,5 to 35,55.
		Files.write(new File(note.getStringExtra(InkUtils.SCANNER_JSON_FILE_PATH)).toPath(), ("{\"graphics\":[{\"pos\":\"0x0\",\"size\":\"40x60\","
				+ "\"scale\":1,\"dpi\":264,\"pen\":[{\"type\":0,\"width\":3,\"RGBA\":-16776961,\"points\":\"5,5,35,55\"}]}]}").getBytes());
		// The result goes back to the viewer as if the note app had finished with OK.
		shadowOf(viewer).receiveResult(note, Activity.RESULT_OK, new Intent());
		screens.idle();

		// Exactly one graphics row is stored for the page.
		assertEquals(1, count(GraphicsProvider.contentUri, "image_id = ?", "" + pageId));
		Cursor stroke = screens.context.getContentResolver().query(NotePathColumns.contentUri, new String[] {"pen_points"}, null, null, null);
		assertTrue(stroke.moveToFirst());
		assertEquals("5,5,35,55", stroke.getString(0));
		stroke.close();
		// The page is drawn again with its ink from a clean backup, and shown anew.
		assertTrue(new File(pageString(pageId, "image_backup")).isFile());
		assertTrue(image.lastModified() > 1000);
		assertTrue(page(0) != null && page(0) != shown);
		assertEquals("1", screens.docString(id, "state"));
		// The ink counter goes from 0 to 1 after one page is inked.
		assertEquals(1, InkUtils.getCurrentInkTimes(screens.context));
	}

	/** The lite edition inks 30 pages: then the note app is not started. */
	@Test
	public void theLiteEditionStopsInkAfterThirtyPages() throws Exception {
		// With the stored count already at 30 the limit is reached, so the ink button shows a
		// toast instead of starting the note app.
		PreferenceManager.getDefaultSharedPreferences(screens.context).edit().putInt("numink12345ooo", 30).commit();
		openDoc(screens.doc("Sketch", 1));
		openPage(0);
		screens.click(R.id.add_ink_btn);
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertEquals(screens.context.getString(R.string.a_msg_ink_limit), ShadowToast.getTextOfLatestToast());
	}

	void doubleTap(View view) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart fall inside Android's standard 300 ms double-tap timeout, so the
		// pair reads as one double tap.
		int[][] events = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
		for (int[] event : events) {
			// All four events share down time t and land at the view's center, so they belong to
			// one gesture series.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + event[0], event[1], view.getWidth() / 2f, view.getHeight() / 2f, 0));
		}
		screens.idle();
	}

	/** A double tap zooms the page in; another brings it back to its size. */
	@Test
	public void zoomsAPageInAndBack() throws Exception {
		openDoc(screens.doc("Letter", 2));
		openPage(1);
		doubleTap(page(1));
		// The first double tap zooms to a scale of 2 and the second brings it back to 1.
		assertEquals(2f, page(1).getScale(), 0.01f);
		doubleTap(page(1));
		assertEquals(1f, page(1).getScale(), 0.01f);
	}
}
