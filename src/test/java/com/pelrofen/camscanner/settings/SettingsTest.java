/*
 * Acts on the settings screens as a user would under Robolectric. It builds each activity, taps
 * preference rows through the list adapter, presses buttons of the latest dialog, and idles the
 * main looper after each step. Backup, restore and feedback work finishes later, so waitFinished
 * and the feedback tests poll, sleeping and idling, until the screen finishes or the expected
 * result appears. Setup empties the backup folder and fakes mounted external storage with ample
 * space. Results are read back from shared preferences, the document provider, toasts and
 * preference summaries.
 */
package com.pelrofen.camscanner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrofen.camscanner.GuideActivity;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.SyncStateActivity;
import com.pelrofen.tsapp.sync.SyncService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, acted on as a user: scan options, backup and restore, password, about and activation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void storage() {
		Logger.deleteDirectory(BACKUPS.getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats takes total, free and available block counts: 1<<20 blocks with half of
		// them free is enough for a backup and a restore, and one test shrinks it.
		ShadowStatFs.registerStats(Constants.externalStoragePath, 1 << 20, 1 << 19, 1 << 19);
	}

	/**
	 * Each export adds one folder here, as the backup test counts.
	 */
	static final File BACKUPS = new File(Constants.externalStoragePath, "Pelrofen/CamScanner/databases_backup");

	/** A document with a page, as a backup keeps it (empty documents are not restored). */
	void doc(String title) {
		ContentValues values = new ContentValues();
		values.put("pages", 1);
		context.getContentResolver().update(Logger.createDoc(context, title), values, null, null);
	}

	static void idle() {
		// Runs main looper tasks due within the next 100 ms of simulated time, not only those due
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Taps a preference's row in the screen's list, as the user does. */
	public static void tap(PreferenceActivity activity, String key) {
		Preference pref = activity.findPreference(key);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		// Matches the row by identity with the Preference object; when the key has no row, nothing
		// is clicked but the looper still idles.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) {
				list.performItemClick(null, i, adapter.getItemId(i));
			}
		}
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the app's dialog: 1 negative, 2 neutral, 3 positive. */
	public static void press(int button) {
		// press(n) clicks android.R.id.buttonN of the most recent dialog, then idles.
		dialog().findViewById(button == 1 ? android.R.id.button1 : button == 2 ? android.R.id.button2 : android.R.id.button3)
				.performClick();
		idle();
	}

	void waitFinished(Activity activity) throws InterruptedException {
		// Polls up to 200 times, 20 ms apart, which gives background work about four seconds of
		// real time to finish the screen.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sorted so that checks do not depend on the provider's row order.
	 */
	ArrayList<String> titles() {
		ArrayList<String> titles = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(DocUris.contentUri, new String[] { "title" }, null, null, null);
		while (c.moveToNext()) {
			titles.add(c.getString(0));
		}
		c.close();
		Collections.sort(titles);
		return titles;
	}

	String pref(String key) {
		// Null when the key was never stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	@Test
	public void scanSettingsChangeEnhanceModeAndDefaultName() {
		ScanSettingActivity activity = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
		String enhanceKey = context.getString(R.string.key_enhance_mode_index);
		// Opens the enhance list; clicking row 3 then stores "3", shown as Magic color.
		tap(activity, enhanceKey);
		((AlertDialog) dialog()).getListView().performItemClick(null, 3, 3);
		idle();
		assertEquals("3", pref(enhanceKey));
		assertEquals("Magic color", activity.findPreference(enhanceKey).getSummary());

		String nameKey = context.getString(R.string.key_setting_scan_default_name);
		// Row 2 of the default-name list stores "2", shown as yymmdd_hhmmss.
		tap(activity, nameKey);
		((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
		idle();
		assertEquals("2", pref(nameKey));
		assertEquals("yymmdd_hhmmss", activity.findPreference(nameKey).getSummary());

		// Opened again, the screen shows what was chosen.
		activity = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
		assertEquals("Magic color", activity.findPreference(enhanceKey).getSummary());
		assertEquals("yymmdd_hhmmss", activity.findPreference(nameKey).getSummary());
	}

	/**
	 * Builds the security and backup screen through its full lifecycle.
	 */
	SecurityAndBackupSettingActivity backupScreen() {
		return Robolectric.buildActivity(SecurityAndBackupSettingActivity.class).setup().get();
	}

	void backup() throws InterruptedException {
		SecurityAndBackupSettingActivity activity = backupScreen();
		// Export followed by press(3) starts the backup; success means a finished screen and the
		// success toast.
		tap(activity, context.getString(R.string.key_setting_export));
		press(3);
		waitFinished(activity);
		assertEquals(context.getString(R.string.a_backup_sucessful_msg), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the restore list and takes the newest backup: the insert-or-replace question comes up. */
	SecurityAndBackupSettingActivity restore() {
		SecurityAndBackupSettingActivity activity = backupScreen();
		tap(activity, context.getString(R.string.key_setting_import));
		press(3);
		return activity;
	}

	@Test
	public void backupThenRestoreByInsertAndByReplace() throws InterruptedException {
		doc("Invoice");
		doc("Letter");
		backup();
		// One export makes one folder, holding a non-empty document_cipher file.
		File[] backups = BACKUPS.listFiles();
		assertEquals(1, backups.length);
		assertTrue(new File(backups[0], "document_cipher").length() > 0);

		// Insert adds the backup's documents beside the ones there.
		doc("Memo");
		SecurityAndBackupSettingActivity activity = restore();
		// press(2) then press(3) chooses insert and confirms: the backup's two documents join the
		// three present, giving five titles.
		press(2);
		press(3);
		waitFinished(activity);
		assertEquals("[Invoice, Invoice, Letter, Letter, Memo]", titles().toString());

		// Replace puts back the backup's documents alone.
		activity = restore();
		// Pressing 3 twice chooses replace and confirms, leaving only the backup's two documents.
		press(3);
		press(3);
		waitFinished(activity);
		// Replace ends the screen with result code 3.
		assertEquals(3, shadowOf(activity).getResultCode());
		assertEquals("[Invoice, Letter]", titles().toString());
	}

	@Test
	public void restoreRefusedWhenTheStorageLacksSpace() throws InterruptedException {
		doc("Invoice");
		backup();
		// Only one free block out of 100 now, too little for a restore.
		ShadowStatFs.registerStats(Constants.externalStoragePath, 100, 1, 1);
		SecurityAndBackupSettingActivity activity = restore();
		// The refusal shows as a toast and the screen stays open.
		assertEquals(context.getString(R.string.db_full_import), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deleteABackup() throws InterruptedException {
		doc("Invoice");
		backup();
		SecurityAndBackupSettingActivity activity = backupScreen();
		tap(activity, context.getString(R.string.key_setting_import));
		ListView list = (ListView) dialog().findViewById(R.id.dbListView);
		// Long-pressing the first backup in the restore list asks to delete it; press(3) confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		idle();
		press(3);
		assertEquals(0, BACKUPS.list().length);
	}

	@Test
	public void setAndClearTheDocumentPassword() {
		SecurityAndBackupSettingActivity activity = backupScreen();
		String key = context.getString(R.string.key_setting_encrypt);
		tap(activity, key);
		((EditText) dialog().findViewById(R.id.txt_create_pd)).setText("1234");
		((EditText) dialog().findViewById(R.id.txt_creat_pd_ag)).setText("1234");
		press(3);
		// The stored password is neither empty nor the typed text.
		assertNotEquals("", pref("password"));
		assertNotEquals("1234", pref("password"));
		assertEquals(context.getString(R.string.a_set_title_clear_password), activity.findPreference(key).getTitle());

		// A wrong password is refused and the dialog stays.
		tap(activity, key);
		Dialog clear = dialog();
		((EditText) clear.findViewById(R.id.txt_decode_pd)).setText("9999");
		// A wrong password brings an error toast and leaves the dialog open and the stored
		// password in place.
		press(3);
		assertEquals(context.getString(R.string.a_global_msg_password_error), ShadowToast.getTextOfLatestToast());
		assertTrue(clear.isShowing());
		assertNotEquals("", pref("password"));

		((EditText) clear.findViewById(R.id.txt_decode_pd)).setText("1234");
		press(3);
		// The right password clears the stored value to an empty string, and the title offers
		// creating a password again.
		assertEquals("", pref("password"));
		assertEquals(context.getString(R.string.a_set_title_create_password), activity.findPreference(key).getTitle());
	}

	@Test
	public void aboutShowsTheVersion() {
		SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		tap(activity, "KEY_ABOUT");
		TextView version = (TextView) dialog().findViewById(R.id.app_version);
		// The about dialog fills the version into its template string.
		assertEquals(context.getString(R.string.a_about_app_version, "3.2.0"), version.getText().toString());
	}

	/** The support screen, reached from the launcher's drawer and the settings, with its feedback dialog open. */
	SupportSettingActivity feedback() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(GuideActivity.KEY_SHOWN, true).commit();
		// Each next screen is built from the intent its predecessor started, so the route follows
		// the taps: drawer, settings, support, feedback.
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		main.findViewById(R.id.main_left_setting).performClick();
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(settings, "KEY_SUPPORT");
		SupportSettingActivity support = Robolectric.buildActivity(SupportSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		tap(support, "KEY_FEEDBACK");
		return support;
	}

	@Test
	public void feedbackIsMailedToTheSupportAddress() throws InterruptedException {
		SupportSettingActivity support = feedback();
		((EditText) dialog().findViewById(R.id.feedback_content)).setText("The PDF button is hard to find.");
		((CheckBox) dialog().findViewById(R.id.check_attach_log)).setChecked(false);
		press(3);
		// Polls until confirming the feedback leads to an activity start, within about four
		// seconds.
		for (int i = 0; i < 200 && shadowOf(support).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		Intent mail = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.com", mail.getDataString());
		// The mail body begins with the typed feedback; more may follow it.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The PDF button is hard to find."));
	}

	/** On a device without a mail app, the feedback's progress ends and the screen stays. */
	@Test
	public void feedbackWithoutAMailAppEndsItsProgress() throws InterruptedException {
		SupportSettingActivity support = feedback();
		((CheckBox) dialog().findViewById(R.id.check_attach_log)).setChecked(false);
		// checkActivities(true) makes startActivity throw when no activity can take the intent, as
		// on a device without a mail app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		press(3);
		// Polls until the progress dialog is gone.
		for (int i = 0; i < 200 && dialog().isShowing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(dialog().isShowing());
		assertFalse(support.isFinishing());
	}

	@Test
	public void activationCodeIsRefused() {
		SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		tap(activity, "KEY_ACTIVATE");
		Dialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.input_activate_code)).setText("ABCDE-FGHIJ-KLMNO-PQ");
		// The code is refused with a toast while the dialog and the screen stay open.
		press(3);
		assertEquals(context.getString(R.string.a_msg_activation_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void syncStateShowsTheLastSyncAndTheNetworkOption() {
		// The expected summary formats this instant in the test's default time zone as MM-dd
		// HH:mm.
		long time = 1700000000000L;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_sync_time", time).commit();
		// Hands the screen's SyncService bind a created service instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, SyncService.class), Robolectric.buildService(SyncService.class).create().get().onBind(null));
		SyncStateActivity activity = Robolectric.buildActivity(SyncStateActivity.class).setup().get();
		assertEquals(context.getString(R.string.a_msg_last_sync_time, new SimpleDateFormat("MM-dd HH:mm").format(time)),
				activity.findPreference("setting_sync_click").getSummary());
		String key = context.getString(R.string.key_sync_network);
		assertEquals("Wi-Fi only", activity.findPreference(key).getSummary());
		// Clicking row 1 of the network list stores "all", shown as Any network, in place of the
		// default Wi-Fi only.
		tap(activity, key);
		((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals("all", pref(key));
		assertEquals("Any network", activity.findPreference(key).getSummary());
	}

	@Test
	public void pdfPageSizeIsChosenInItsDialog() {
		PdfSettingActivity activity = Robolectric.buildActivity(PdfSettingActivity.class).setup().get();
		tap(activity, "KEY_PDF_SIZE");
		RadioGroup group = (RadioGroup) dialog().findViewById(R.id.pdf_size_group);
		RadioButton second = (RadioButton) group.getChildAt(1);
		second.performClick();
		press(3);
		// The chosen radio button's view id is what DialogHelper keeps as the default page size,
		// and its label becomes the summary.
		assertEquals(second.getId(), com.pelrofen.camscanner.util.DialogHelper.getDefaultPageSizeId(context));
		assertEquals(second.getText(), activity.findPreference("KEY_PDF_SIZE").getSummary());
	}
}
