/*
 * Drives the upload, fax and print screen under Robolectric against a CloudServer started for each
 * test, reaching it as a user does: through a document's share dialog, or directly for the task
 * lists when no document is given. doc builds the document, open shows the screen, and click,
 * choose and ok press views, then idle the main looper so posted work and dialogs settle. until
 * polls for background results, which are then read from the provider tables with state, from the
 * first task row with rowText, or from the server. stop clears per-process singletons so one
 * test's sign-ins and bindings don't reach the next.
 */
package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.StoreInAppBillingService;
import com.evernote.edam.type.Note;
import com.market.billing.aidl.StoreBillingService;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.fragment.FaxIabChargeFragment;
import com.pelrofen.camscanner.provider.FaxTaskColumns;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.PrintTaskColumns;
import com.pelrofen.camscanner.service.FaxQueryService;
import com.pelrofen.camscanner.service.PrintQueryService;
import com.pelrofen.camscanner.service.UploadProgressCallbackStub;
import com.pelrofen.camscanner.service.UploadService;
import com.pelrofen.camscanner.service.UploadUtils;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.server.CloudServer;
import com.pelrofen.settings.Logger;
import com.pelrofen.snslogin.SignInPage;
import com.pelrofen.webstorage.CloudStorage;
import com.pelrofen.webstorage.StorageFactory;
import com.pelrofen.webstorage.evernote.client.android.EvernoteSession;
import com.pelrofen.webstorage.googleaccount.GoogleAuthActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sending a document out, as a user does it: upload, fax and print, and the purchases they lead to. */
@RunWith(RobolectricTestRunner.class)
public class UploadFaxPrintActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started fresh in start and stopped in stop, so each test sees only its own notes, faxes,
	 * posts and properties.
	 */
	CloudServer server;
	/**
	 * Set by open; click and rowText read it, so they work only after open.
	 */
	UploadFaxPrintActivity activity;
	/**
	 * Kept so the print test can pause and resume the screen; each open replaces it without
	 * destroying the screen before.
	 */
	ActivityController<UploadFaxPrintActivity> controller;

	@Before
	public void start() throws IOException {
		server = CloudServer.start();
		// Called before doc writes its photos under Logger.TEMP_DIR.
		Logger.initDir(app);
	}

	@After
	public void stop() {
		server.stop();
		// The storage, its session and the bound market billing are kept once per process; the next
		// test's app gets new ones.
		ReflectionHelpers.setStaticField(EvernoteSession.class, "instance", null);
		ReflectionHelpers.setStaticField(com.pelrofen.inappbilling.BillingService.class, "billingService", null);
		// Six empty slots replace the factory's cached storages.
		ReflectionHelpers.setField(StorageFactory.getInstance(), "storages", new CloudStorage[6]);
	}

	/** A document with pages, each a photo in the app's folder. */
	long doc(String title, int pages) throws IOException {
		// createDoc returns the new document's uri; its trailing id is the document id every later
		// query and intent uses.
		long docId = ContentUris.parseId(Logger.createDoc(app, title));
		// One light-grey 120x160 bitmap serves every page; each page gets its own file, named from
		// the title and page number, e.g. Receipt1.jpg and Receipt2.jpg for two pages.
		Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.LTGRAY);
		for (int i = 1; i <= pages; i++) {
			File file = new File(Logger.TEMP_DIR, title + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// Page rows go straight into the provider, numbered from 1, with no scanner screen
			// involved.
			ContentValues page = new ContentValues();
			page.put("document_id", docId);
			page.put("page_num", i);
			page.put("_data", file.getPath());
			app.getContentResolver().insert(ImageProvider.pageUri, page);
		}
		// Run once after every page row exists, so what it derives for the document counts all of
		// them.
		DocHelper.updateDocInfo(app, docId);
		return docId;
	}

	/**
	 * The send screen for a document as a user reaches it: from the launcher, the document, its
	 * share, and this app's row, the first; the task lists (no document) by their type.
	 */
	UploadFaxPrintActivity open(long docId, int type) throws Exception {
		// Used as built only when docId is not positive, as for the task-list types opened with
		// -1.
		Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, UploadFaxPrintActivity.class)
				.putExtra("SEND_TYPE", type).putExtra("doc_id", docId);
		if (docId > 0) {
			DocumentActivity doc = DocumentJobsTest.fromLauncher(docId);
			doc.findViewById(R.id.doc_share_btn).performClick();
			// The share dialog comes up asynchronously; once it does, row 0 must be this app's own
			// send screen.
			until(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
			ListView apps = dialog().getListView();
			assertEquals(UploadFaxPrintActivity.class.getName(), ((ResolveInfo) apps.getItemAtPosition(0)).activityInfo.name);
			apps.performItemClick(null, 0, 0);
			// The intent the document screen really starts replaces the one built above, so on
			// this path the screen gets that intent's extras, not SEND_TYPE and doc_id from here.
			intent = shadowOf(doc).getNextStartedActivity();
		}
		activity = (controller = Robolectric.buildActivity(UploadFaxPrintActivity.class, intent)).setup().get();
		idle();
		return activity;
	}

	void idle() throws InterruptedException {
		// Each round sleeps 20 ms so worker threads can run, then gives the main looper 100 ms to
		// run what they posted; one call is five rounds.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Lets the workers and the main looper run, for up to ten seconds, until the condition holds. */
	void until(Callable<Boolean> condition) throws Exception {
		// Up to 200 idle calls of about 100 ms real time each gives the ten seconds; the assertion
		// after the loop is what fails the test on timeout, and it calls the condition one more
		// time.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			idle();
		}
		assertTrue(condition.call());
	}

	void click(int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		idle();
	}

	static CustomAlertDialog dialog() {
		// A latest dialog of another kind makes this cast throw.
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	void choose(AbsListView list, int position) throws InterruptedException {
		// Clicks with no row view; the position doubles as the item id.
		list.performItemClick(null, position, position);
		idle();
	}

	void ok() throws InterruptedException {
		// Presses android.R.id.button3 on the latest dialog, the button these tests use to
		// confirm.
		dialog().findViewById(android.R.id.button3).performClick();
		idle();
	}

	int state(Uri table) {
		Cursor task = app.getContentResolver().query(table, new String[] {"state"}, null, null, null);
		// Only the first row's state is read; an empty table gives Integer.MIN_VALUE, which the
		// short-balance test uses to prove no fax task was made.
		int state = task.moveToFirst() ? task.getInt(0) : Integer.MIN_VALUE;
		task.close();
		return state;
	}

	String rowText(int id) {
		ListView list = (ListView) activity.findViewById(R.id.state_list);
		// Row 0 is built fresh from the adapter instead of read from the shown children, so it
		// works without a layout pass.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	Intent started(Class<?> type) {
		Intent started = shadowOf(app).getNextStartedService();
		// Takes intents off the app's started-service queue until one names the given class; those
		// skipped are consumed, and null means none was left.
		while (started != null && (started.getComponent() == null || !type.getName().equals(started.getComponent().getClassName()))) {
			started = shadowOf(app).getNextStartedService();
		}
		return started;
	}

	/** Runs a service the app started, as the system would. */
	<T extends android.app.Service> T runStarted(Class<T> type) {
		// The app's own intent goes to the controller, so onStartCommand sees its extras;
		// startCommand passes no flags and start id 1, and the live service is returned so the
		// test can destroy it.
		ServiceController<T> service = Robolectric.buildService(type, started(type)).create();
		service.startCommand(0, 1);
		return service.get();
	}

	/** Evernote asks for the sign-in first; signed in, the document's PDF is uploaded as a note. */
	@Test
	public void signsInToEvernoteAndUploadsTheDocumentsPdf() throws Exception {
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
		// Registers the created service's binder, so the screen's bind to UploadService reaches it
		// within this process.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.get().onBind(null));
		final List<String> events = new ArrayList<String>();
		open(doc("Receipt", 2), UploadFaxPrintActivity.TYPE_SEND);
		click(R.id.tab_ufp_upload);
		ListView targets = (ListView) activity.findViewById(R.id.upload_target_list);
		assertEquals("Evernote", targets.getItemAtPosition(0).toString());
		choose(targets, 0);
		assertEquals("You are not signed in to Evernote.", ((TextView) dialog().findViewById(R.id.message_panel)).getText().toString());
		// The first confirm moves from the not-signed-in notice to the sign-in question; the
		// second confirm signs in.
		ok();
		assertEquals("Sign in to Evernote now?", ((TextView) dialog().findViewById(R.id.message_panel)).getText().toString());
		ok();
		assertFalse(dialog().isShowing()); // signed in; nothing was asked to upload yet

		// Registered only after sign-in, so exactly three events are expected, in order: start,
		// progress 100 and end with result 0.
		UploadUtils.registerListener(new UploadProgressCallbackStub() {
			public void onFileUploaded(String name, int progress, long queueId) {
				events.add("progress " + progress);
			}

			public void onUploadError(long docId, String name, int result, long queueId) {
				events.add("end " + name + " " + result);
			}

			public void onUploadProgress(long docId, String name, int state, String path, long queueId) {
				events.add("start " + name);
			}
		});
		// Evernote chosen again, now signed in, asks for the format instead of a sign-in.
		choose(targets, 0);
		choose(dialog().getListView(), 0); // PDF
		assertTrue(((TextView) dialog().findViewById(R.id.message_panel)).getText().toString().contains("2 pages of Receipt to Evernote"));
		ok();
		until(() -> events.size() == 3);
		assertEquals("[start Receipt, progress 100, end Receipt 0]", events.toString());
		assertEquals(app.getString(R.string.upload_begin_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The test server's note store holds the upload, titled after the document and carrying a
		// PDF resource.
		Note note = server.noteStore.notes().get(0);
		assertEquals("Receipt", note.getTitle());
		assertEquals("application/pdf", note.getResources().get(0).getMime());

		// With -1 open skips the share path and shows the upload task list, whose first row is
		// this upload at 100 percent.
		open(-1, UploadFaxPrintActivity.TYPE_UPLOAD_STATE);
		assertEquals("Receipt", rowText(R.id.upload_file_name));
		assertEquals("Uploaded", rowText(R.id.upload_file_state));
		ListView list = (ListView) activity.findViewById(R.id.state_list);
		assertEquals(100, ((ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.upload_progress_bar)).getProgress());
	}

	/** The social networks row: Weibo's sign-in page allows the app, and a note of the document is posted there. */
	@Test
	@Config(shadows = SignInPage.class)
	public void tellsWeiboAboutTheDocumentAfterItsSignIn() throws Exception {
		open(doc("Receipt", 1), UploadFaxPrintActivity.TYPE_SEND);
		click(R.id.tab_ufp_upload);
		ListView targets = (ListView) activity.findViewById(R.id.upload_target_list);
		// The social networks entry is the last target, found by count minus one rather than a
		// fixed index.
		assertEquals(app.getString(R.string.a_label_share_sns), targets.getItemAtPosition(targets.getCount() - 1));
		choose(targets, targets.getCount() - 1);
		choose(dialog().getListView(), 2); // Weibo
		choose(dialog().getListView(), 0); // share
		// SignInPage is this test's configured shadow; allow plays the user accepting on Weibo's
		// sign-in page.
		SignInPage.allow();
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.a_global_msg_recommend_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("post: " + app.getString(R.string.a_msg_upload_sns_share, "Receipt")), server.sns.posts("weibo"));
	}

	/**
	 * Faxes a two-page document with a prepaid balance, then runs the query service until the task
	 * reads as sent.
	 */
	@Test
	public void faxesTheChosenPagesAndShowsTheTaskUntilSent() throws Exception {
		// Pages bought before, kept by the server for this device.
		ReflectionHelpers.<Map<String, Integer>>getField(server, "properties").put(ScannerApplication.deviceId + "|CamScanner_Fax_Balance", 5);
		open(doc("Contract", 2), UploadFaxPrintActivity.TYPE_SEND);
		click(R.id.tab_ufp_fax);
		final Spinner countries = (Spinner) activity.findViewById(R.id.spin_country);
		// The country list fills asynchronously; four entries are expected, row 1 being the United
		// States with code 1.
		until(() -> countries.getCount() == 4);
		assertEquals("Fax pages left: 5", ((TextView) activity.findViewById(R.id.tv_fax_balance)).getText().toString());
		assertEquals("United States(1)", countries.getItemAtPosition(1));
		countries.setSelection(1);
		((EditText) activity.findViewById(R.id.etx_faxnumber)).setText("555 1234");
		click(R.id.btn_fax_send);
		// Handed over (-5), or already sent (-6) when the screen's refresh asked after it.
		until(() -> state(FaxTaskColumns.contentUri) <= -5);
		// The number reaches the server as a plus, the country code, and the digits without
		// spaces: 1 and "555 1234" give "+15551234".
		assertEquals("+15551234", server.faxes().get(0)[0]);
		// A balance of 5 less the document's 2 pages leaves 3.
		assertEquals(3, (int) server.property(ScannerApplication.deviceId, "CamScanner_Fax_Balance"));
		assertEquals("Contract", rowText(R.id.task_name));

		// The fax query service the app started is run by hand; it moves the task from -5 to -6,
		// shown as Sent.
		FaxQueryService query = runStarted(FaxQueryService.class);
		until(() -> state(FaxTaskColumns.contentUri) == -6);
		query.onDestroy();
		open(-1, UploadFaxPrintActivity.TYPE_FAX_STATE);
		assertEquals("Sent", rowText(R.id.fax_state));
		assertEquals("+15551234", rowText(R.id.fax_number));
	}

	/** The pages to fax must be paid for: a short balance offers the purchase and makes no task. */
	@Test
	public void aShortFaxBalanceOffersThePurchaseInstead() throws Exception {
		open(doc("Contract", 2), UploadFaxPrintActivity.TYPE_SEND);
		click(R.id.tab_ufp_fax);
		final Spinner countries = (Spinner) activity.findViewById(R.id.spin_country);
		until(() -> countries.getCount() == 4);
		// No balance was put on the server for this test, so it reads 0.
		assertEquals("Fax pages left: 0", ((TextView) activity.findViewById(R.id.tv_fax_balance)).getText().toString());
		click(R.id.btn_fax_send);
		// The first send, with no country chosen and no number, only shows the number-needed
		// toast.
		assertEquals(app.getString(R.string.a_fax_msg_number_needed), ShadowToast.getTextOfLatestToast());
		countries.setSelection(2);
		((EditText) activity.findViewById(R.id.etx_faxnumber)).setText("20 7946 0000");
		// With a number but a zero balance, the send's dialog leads to FaxChargeActivity, given
		// that balance, instead of a fax task.
		click(R.id.btn_fax_send);
		ok();
		assertEquals(Integer.MIN_VALUE, state(FaxTaskColumns.contentUri));
		Intent charge = shadowOf(activity).getNextStartedActivity();
		assertEquals(FaxChargeActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals(0, charge.getIntExtra("fax_balance", -1));
	}

	/** Cloud print asks for the Google sign-in (its page played by the test as the browser would show it); signed in, the printers come. */
	@Test
	public void signsInToCloudPrintAndPrintsOnTheChosenPrinterUntilPrinted() throws Exception {
		open(doc("Invoice", 1), UploadFaxPrintActivity.TYPE_SEND);
		click(R.id.tab_ufp_print);
		final TextView printer = (TextView) activity.findViewById(R.id.printer_name);
		assertEquals(app.getString(R.string.a_print_msg_login), printer.getText().toString());
		click(R.id.print_login);
		// The sign-in is started for a result; the test builds GoogleAuthActivity from that intent
		// itself.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		GoogleAuthActivity auth = Robolectric.buildActivity(GoogleAuthActivity.class, login).setup().get();
		WebView web = (WebView) auth.findViewById(com.pelrofen.cloudservice.R.id.webView);
		// The test fetches the WebView's last loaded URL from the test server with redirects off,
		// then passes the redirect's Location to onPageStarted as a browser following it would.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
		until(auth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		// Pausing and resuming makes the send screen pick up the finished sign-in; no activity
		// result is delivered to it.
		controller.pause().resume();
		idle();
		until(() -> printer.getText().toString().equals("Choose a printer"));
		click(R.id.printer_name);
		ListView printers = dialog().getListView();
		assertEquals(1, printers.getCount()); // "Save to Google Drive" prints nothing
		choose(printers, 0);
		assertEquals("Office printer", printer.getText().toString());
		ok();
		until(() -> state(PrintTaskColumns.contentUri) == 1); // in the printer's queue

		// The print query service the app started is run by hand; the task moves from 1 to 0.
		PrintQueryService query = runStarted(PrintQueryService.class);
		open(-1, UploadFaxPrintActivity.TYPE_PRINT_STATE);
		until(() -> state(PrintTaskColumns.contentUri) == 0); // the second ask finds it printed
		query.onDestroy();
		idle();
		assertEquals("Printed", rowText(R.id.print_state));
		assertEquals("Invoice", rowText(R.id.task_name));
	}

	/**
	 * With both billing services bound but empty, neither the market pane nor the in-app billing
	 * pane completes a fax-page purchase, and the server's balance stays unset.
	 */
	@Test
	public void faxPagePurchasesAnswerUnpaid() throws Exception {
		Intent market = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		// Both billing bind intents are answered in this process by StoreBillingService and
		// StoreInAppBillingService, so the charge screen's binds succeed.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(market,
				new ComponentName("com.android.vending", StoreBillingService.class.getName()), new StoreBillingService().onBind(market));
		Intent store = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(store,
				new ComponentName("com.android.vending", StoreInAppBillingService.class.getName()), new StoreInAppBillingService().onBind(store));
		ActivityController<FaxChargeActivity> controller = Robolectric.buildActivity(FaxChargeActivity.class,
				new Intent(app, FaxChargeActivity.class).putExtra("fax_balance", 0)).setup();
		final FaxChargeActivity charge = controller.get();
		idle();
		// The market billing pane reports purchases unavailable; trying to pay for pages then
		// toasts Fail.
		assertEquals("Purchases are not available", ((TextView) charge.findViewById(R.id.fax_charge_state)).getText().toString());
		charge.findViewById(R.id.fax_pay_1).performClick();
		idle();
		assertEquals("Fail", ShadowToast.getTextOfLatestToast());

		// The in-app billing pane: the store is reached and holds nothing, and buying pages fails.
		Fragment iab = new FaxIabChargeFragment();
		// The fragment gets an empty Bundle, no keys.
		iab.setArguments(new Bundle());
		// commitNow attaches the fragment at once, before the polling that follows.
		charge.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, iab).commitNow();
		// The pane hides its progress once the store has answered.
		until(() -> charge.findViewById(R.id.fax_charge_progress).getVisibility() == View.GONE);
		assertEquals("Fax pages left: 0", ((TextView) charge.findViewById(R.id.tv_fax_balance)).getText().toString());
		charge.findViewById(R.id.fax_pay_10).performClick();
		charge.findViewById(R.id.btn_fax_charge).performClick();
		idle();
		assertEquals("Fail", ShadowToast.getTextOfLatestToast());
		// The failed purchases wrote no balance property for this device.
		assertEquals(null, server.property(ScannerApplication.deviceId, "CamScanner_Fax_Balance"));
		// Only this test's own controller is torn down here; stop still clears the billing
		// singleton afterwards.
		controller.pause().stop().destroy();
	}
}
