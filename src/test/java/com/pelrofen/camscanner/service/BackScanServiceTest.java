/*
 * Runs the background scan service in-process under Robolectric. Each test starts from a new
 * document and a synthetic capture written to the temp folder, with the service created,
 * registered for binding, bound and started; teardown unbinds before destroying it. One test
 * queues the capture with enhancement and waits on the progress callbacks until the page is done,
 * then checks the page row and its files. The other pauses scanning, so a queued page can be seen
 * waiting and then removed by cancelling.
 */
package com.pelrofen.camscanner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;

import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BackScanServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<BackScanService> controller;
	private long docId;
	private String photo;

	/** A capture screen's start: a document, a photo of a page on a dark desk, the service bound. */
	@Before
	public void bindAndCapture() throws Exception {
		Logger.initDir(app);
		docId = ContentUris.parseId(Logger.createDoc(app, "Receipts"));
		// The 200x240 dark image holds a light 120x160 rectangle from (40,40) to (159,199); the
		// first test expects the trimmed page to be within 3 px of 120x160.
		int[] pixels = new int[200 * 240];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % 200, y = i / 200;
			pixels[i] = x >= 40 && x < 160 && y >= 40 && y < 200 ? Color.rgb(235, 235, 225) : Color.rgb(40, 40, 40);
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, 200, 240, Bitmap.Config.ARGB_8888);
		photo = new File(Logger.TEMP_DIR, "capture.jpg").getPath();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		controller = Robolectric.buildService(BackScanService.class).create();
		// Registers the created service's binder so that the bind below connects to this same
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackScanService.class),
				controller.get().onBind(null));
		BackScanUtils.bind(app, new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		});
		controller.startCommand(0, 1);
		// Idling the main looper delivers the posted service connection before a test body runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void unbind() {
		BackScanUtils.unbind(app);
		controller.destroy();
	}

	/**
	 * Returns the document's page rows positioned on the first row. Column indexes follow the
	 * projection: 0 id, 1 image path, 2 thumbnail path, 3 status.
	 */
	private Cursor pages() {
		Cursor cursor = app.getContentResolver().query(ImageProvider.getPagesUri(docId),
				new String[] {"_id", "_data", "thumb_data", "status", "page_num"}, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/** The captured photo is trimmed to the page and enhanced; the document gets the page. */
	@Test
	public void capturedPhotoBecomesThePageOfItsDocument() throws Exception {
		// The latch opens on completion or on error, so a failed scan ends the wait early and the
		// checks below catch it.
		final CountDownLatch done = new CountDownLatch(1);
		// Slots 0 and 1 hold the document id and progress from onProgress; slots 2, 3 and 4 hold
		// the page id, page number and page count from onPageComplete.
		final long[] heard = new long[5];
		BackScanUtils.registerListener(new ScanProgressCallbackStub() {
			public void onProgress(long id, int progress) {
				heard[0] = id;
				heard[1] = progress;
			}

			public void onPageComplete(long pageId, int pageNum, int pages) {
				heard[2] = pageId;
				heard[3] = pageNum;
				heard[4] = pages;
				done.countDown();
			}

			public void onError(long id, int error) {
				done.countDown();
			}
		});
		assertTrue(BackScanUtils.addTask(docId, "p1", photo, true, ScannerUtils.ENHANCE_MODE_MAGIC));
		assertTrue(done.await(30, TimeUnit.SECONDS));
		assertEquals(docId, heard[0]);
		assertEquals(100, heard[1]);
		assertEquals(1, heard[3]);
		assertEquals(1, heard[4]);
		Cursor page = pages();
		assertEquals(1, page.getCount());
		assertEquals(heard[2], page.getLong(0));
		// Status is 0 once processed; a page still queued reads 1, as the second test shows.
		assertEquals(0, page.getInt(3));
		int[] size = Logger.getSize(page.getString(1));
		assertTrue(size[0] + "x" + size[1], Math.abs(size[0] - 120) <= 3 && Math.abs(size[1] - 160) <= 3);
		assertTrue(new File(page.getString(2)).isFile());
		page.close();
	}

	/** A queued page shows in its document at once, waiting; cancelling the scan takes it away. */
	@Test
	public void cancelledTaskTakesItsWaitingPageAway() {
		// Pausing keeps the task in the queue so that its waiting page can be observed.
		BackScanUtils.pauseScan();
		BackScanUtils.addTask(docId, "p1", photo, false, ScannerUtils.ENHANCE_MODE_NO_ENHANCE);
		Cursor page = pages();
		assertEquals(1, page.getCount());
		assertEquals(1, page.getInt(3));
		page.close();
		assertTrue(BackScanUtils.isBusy());
		// Cancelling empties the queue and deletes the waiting page's row.
		BackScanUtils.cancelScan();
		assertEquals(0, BackScanUtils.getTaskCount());
		page = pages();
		assertEquals(0, page.getCount());
		page.close();
	}
}
