package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.pelrofen.api.ApiClient;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.R;
import com.pelrofen.datastruct.EduMsg;
import com.pelrofen.log.Log2;
import com.pelrofen.preference.ColorfulPreference;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.AccountUpgradeLocalActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small helpers the screens share: dialogs that stay open on a bad input, toasts, the settings
 * that several screens read, file names, and the log zip for a feedback mail.
 */
public class DialogHelper {
	private static final String TAG = "DialogHelper";
	private static final String KEY_STORAGE = "key_last_account_storage";
	private static final String KEY_PDF_SIZE = "KEY_DEFAULT_PDF_SIZE";

	/**
	 * Called from a button's listener: false keeps the dialog open after the click, true lets it
	 * close.
	 */
	public static void setDialogClosable(DialogInterface dialog, boolean closable) {
		if (dialog instanceof CustomAlertDialog) {
			((CustomAlertDialog) dialog).setDismissOnClick(closable);
		}
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A listener that lets the dialog close, for Cancel buttons.
	 */
	public static DialogInterface.OnClickListener getCancelListener() {
		return new DismissOnClickListener();
	}

	public static void startPurchase(Context context) {
		Intent intent = new Intent(context, AccountUpgradeLocalActivity.class);
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getLanguage(Resources resources) {
		return resources.getConfiguration().locale.getLanguage();
	}

	public static String getSystemInfo() {
		return "\nAndroid " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ") " + Build.MANUFACTURER
				+ " " + Build.MODEL + " " + Build.DEVICE;
	}

	/**
	 * The app's log files in one zip on the storage, to attach to a mail; null when there is none.
	 */
	public static Uri getLogZipUri() {
		String logFile = Log2.getLogFilePath();
		File dir = logFile == null ? null : new File(logFile).getParentFile();
		File[] logs = dir == null ? null : dir.listFiles();
		if (logs == null || logs.length == 0) {
			return null;
		}
		File zip = new File(Logger.TEMP_DIR, "log.zip");
		try {
			zip.getParentFile().mkdirs();
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			try {
				byte[] buf = new byte[8192];
				for (File log : logs) {
					out.putNextEntry(new ZipEntry(log.getName()));
					InputStream in = new FileInputStream(log);
					try {
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					out.closeEntry();
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.error(TAG, "zip logs", e);
			return null;
		}
		return Uri.fromFile(zip);
	}

	static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The index of the default document name kind chosen in the scan settings.
	 */
	public static int getDefaultNameIndex(Context context) {
		return Integer.parseInt(prefs(context).getString(context.getString(R.string.key_setting_scan_default_name), "0"));
	}

	public static long getDefaultPageSizeId(Context context) {
		return prefs(context).getLong(KEY_PDF_SIZE, 0);
	}

	public static void setDefaultPageSizeId(Context context, long id) {
		prefs(context).edit().putLong(KEY_PDF_SIZE, id).commit();
	}

	/**
	 * The cloud storage last seen, as "used/total".
	 */
	public static String getStorageInfoText(Context context) {
		return prefs(context).getString(KEY_STORAGE, null);
	}

	public static void saveStorageInfo(Context context, String usage) {
		prefs(context).edit().putString(KEY_STORAGE, usage).commit();
	}

	/**
	 * The network that sync may use, one of the sync network settings' values.
	 */
	public static String getSyncNetworkOption(Context context) {
		return prefs(context).getString(context.getString(R.string.key_sync_network),
				context.getString(R.string.set_sync_wifi));
	}

	public static boolean isSyncOptionOn(Context context) {
		return prefs(context).getBoolean("KEY_SYNC", false);
	}

	/**
	 * False once the server refused the stored password, until the user logs in again.
	 */
	public static boolean isSyncStateOk(Context context) {
		return prefs(context).getString("Password", null) != null;
	}

	/**
	 * What the sync notification says once a sync has reached its end.
	 */
	public static String getSyncProgressText(Context context) {
		return context.getString(R.string.a_label_sync_complete);
	}

	/**
	 * Whether the cloud client holds a token of a login in this run.
	 */
	public static boolean hasLoginSession(Context context) {
		return ApiClient.getToken() != null;
	}

	public static String getLastSyncTimeText(Context context) {
		long time = prefs(context).getLong("last_sync_time", 0);
		return time <= 0 ? "" : context.getString(R.string.a_msg_last_sync_time,
				new SimpleDateFormat("MM-dd HH:mm").format(time));
	}

	/**
	 * A name that a file system takes: each character that StringUtil.isValidFileName refuses
	 * becomes '_'.
	 */
	public static String getValidFileName(String name) {
		return name.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\\\\"]", "_");
	}

	/**
	 * The text URL-encoded in the charset, or null when the charset is unknown.
	 */
	public static String encode(String text, String charset) {
		try {
			return URLEncoder.encode(text, charset);
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "charset " + charset, e);
			return null;
		}
	}

	// ---- collaborate screens (AddCollaboratorActivity, CollaborateListControl) ----

	/** Puts the text on the clipboard and says so in a toast. */
	public static void copyToClipboard(Context context, String text, String toast) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, text));
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	/** The action bar title of a support-library screen, in the app's title colour. */
	public static void setTitleViewToDarkMode(android.app.Activity activity) {
		if (activity instanceof android.support.v7.app.AppCompatActivity) {
			android.support.v7.app.ActionBar bar = ((android.support.v7.app.AppCompatActivity) activity)
					.getSupportActionBar();
			if (bar != null && activity.getTitle() != null) {
				android.text.SpannableString title = new android.text.SpannableString(activity.getTitle());
				title.setSpan(new android.text.style.ForegroundColorSpan(activity.getResources().getColor(
						R.color.main_title_color)), 0, title.length(), 0);
				bar.setTitle(title);
			}
		}
	}

	// ---- the account screens' dialogs and rows ----

	/**
	 * A message with a Share button, which hands a chooser for the share title and text to the
	 * callback's onResult (or starts it when there is no callback); Cancel, and a missing message,
	 * call onCancel.
	 */
	public static void showEduDialog(final Activity activity, EduMsg msg, final IntentCallback callback) {
		if (msg == null) {
			if (callback != null) {
				callback.onCancel();
			}
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, msg.shareTitle).putExtra(Intent.EXTRA_TEXT, msg.shareMsg);
		final Intent chooser = Intent.createChooser(send, msg.shareTitle);
		AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle(msg.logTitle).setMessage(msg.logMsg)
				.setPositiveButton(R.string.a_btn_share, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onResult(chooser);
						} else {
							activity.startActivity(chooser);
						}
					}
				});
		if (callback != null) {
			builder.setNegativeButton(R.string.cancel, new CallbackClickListener(callback)).setCancelable(false);
		} else {
			builder.setNegativeButton(R.string.cancel, null);
		}
		builder.create().show();
	}

	/**
	 * Tells that the fax pages bought on this device now belong to the account.
	 */
	public static void showTransferDialog(Context context) {
		new AlertDialogBuilder(context).setTitle(R.string.dlg_title).setMessage(R.string.a_msg_fax_balance_transferred)
				.setPositiveButton(R.string.ok, null).create().show();
	}

	/**
	 * The account's nick name row: the name, or a red hint while none is set.
	 */
	public static void applyAccountNameStyle(Context context, ColorfulPreference preference) {
		if (preference == null) {
			return;
		}
		String nickName = prefs(context).getString("KEY_NICK_NAME", null);
		if (nickName == null || nickName.length() == 0) {
			preference.setSummaryColor(Color.RED);
			preference.setSummary(R.string.a_msg_tip_set_nick_name);
		} else {
			preference.resetSummaryColor();
			preference.setSummary(nickName);
		}
		preference.setOnPreferenceClickListener(new PreferenceClickListener((Activity) context, preference));
	}

	// ---- the document screen (DocumentActivity) ----

	/** The storage state is read again when the screen shows. */
	public static void refresh(Activity activity) {
		Logger.updateStorageState(activity);
	}

	// ---- settings screens (scan, security and backup, sync state) ----

	/** The sync entry's summary: "syncing" while a sync runs, else the last sync time. */
	public static String getSyncStateSummary(Context context) {
		return com.pelrofen.tsapp.sync.SyncManager.getInstance(context).isSyncing()
				? context.getString(R.string.a_label_syncing) : getLastSyncTimeText(context);
	}

	// ---- the main screen's dialogs: upgrade offer, sync switch, storage permission ----

	/** The upgrade offer of a special account, shown as the share dialog of its texts. */
	public static void showUpgradeDialog(Activity activity, com.pelrofen.datastruct.ShareMsg msg, IntentCallback callback) {
		showEduDialog(activity, msg == null ? null : new EduMsg(msg.getShowTitle(), msg.getShowMessage(),
				msg.getShareTitle(), msg.getShareMessage()), callback);
	}

	/** Switches sync on or off: the setting isSyncOptionOn reads. */
	public static void setDialogEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("KEY_SYNC", enabled).commit();
	}

	/** Asks the system for the storage the documents live on; the answer comes to the activity under the code. */
	public static void showPermissionDialog(Activity activity, int requestCode) {
		android.support.v4.app.ActivityCompat.requestPermissions(activity,
				new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
	}

	// ---- the send screens (fax page purchase) ----

	/** Tells that the purchase goes through the store's own payment. */
	public static void showPaymentHint(Activity activity) {
		new AlertDialogBuilder(activity).setTitle(R.string.a_title_payment).setMessage(R.string.a_msg_payment_hint)
				.setPositiveButton(R.string.ok, null).create().show();
	}
}
