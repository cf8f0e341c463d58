/*
 * Collects static helpers shared by the sync engine, the account screens and the page viewer. They
 * read account, VIP and setting values from default shared preferences and move documents, pages
 * and tag rows between numeric sync states through the content provider. They also download and
 * upload page images, redraw ink and watermarks onto downloaded images from a clean backup copy,
 * and build notifications and share links. Most state lives in provider rows and preferences; the
 * class itself holds only a few cached strings, one flag and one shared progress notification. The
 * state-update methods are static synchronized, so they serialize on the class lock, and several
 * end by asking SyncService for an automatic sync when an account is logged in.
 */
package com.pelrofen.tsapp.sync;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrofen.api.ApiClient;
import com.pelrofen.api.CloudSession;
import com.pelrofen.api.CompactUuid;
import com.pelrofen.api.Feature;
import com.pelrofen.api.TransferListener;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.purchase2.PurchaseApi;
import com.pelrofen.purchase2.TianshuUtil;
import com.pelrofen.tianshu.sync.SyncListener;
import com.pelrofen.tianshu.sync.SyncStatus;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.image.ImageEditHelper;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.GraphicsProvider;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.NotePathColumns;
import com.pelrofen.camscanner.provider.PageMarkColumns;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.camscanner.watermark.WaterMarkUtil;
import com.pelrofen.datastruct.WaterMarkData;
import com.pelrofen.inkcore.InkEngine;
import com.pelrofen.inkcore.InkPenRecord;
import com.pelrofen.log.Log2;
import com.pelrofen.net.HttpsConnector;
import com.pelrofen.scanner.ScannerEngine;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.StringUtil;
import com.pelrofen.tsapp.LoginActivity;
import com.pelrofen.tsapp.SyncProgressListener;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.tsapp.message.MessageService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncUtil {

	public static com.pelrofen.log.Logger LOG = Log2.getLogger("SyncUtil");
	
	/**
	 * Last value returned by getClientId; it is reassigned from preferences on every call, so it
	 * never differs from the stored id.
	 */
	private static String clientId = null;
	/**
	 * Filled lazily by getDeviceName and kept for the life of the process.
	 */
	private static String deviceName = null;
	/**
	 * Rebuilt from resources on every getAppIdWithEdition call, so it always reflects the current
	 * edition.
	 */
	private static String appIdWithEdition = null;

	/**
	 * Shared public flag; within this class only clearSyncState writes it, setting it to false.
	 */
	public static boolean syncFlag = false;
	/**
	 * One notification object reused by showProgressNotification for every update, so flags set on
	 * it carry over between calls; it is created lazily with the title of the first call.
	 */
	public static Notification syncNotification = null;

	/**
	 * Registers the account callback with SyncService before queueing work, then empties the task
	 * queue and adds the tag task ahead of the document task, so earlier queued work is dropped
	 * and tags come first. The account id is read once and is -1 when no account is stored.
	 */
	public static void startSync(Context context) {
		SyncAccountCallback callback = new SyncAccountCallback(context);
		SyncService.setAccountCallback(callback);

		long accountId = getAccountId(context);
		SyncService.clearTasks();
		SyncService.addTask(new TagSyncOperation(context, accountId));
		SyncService.addTask(new DocSyncOperation(context, accountId));
	}

	/**
	 * Hands MessageService a message-count store and a NoOpSyncCallback as its account, both bound
	 * to the given context; startMessageSync makes the same two calls.
	 */
	public static void startMessageService(Context context) {
		MessageService.setMessageStore(new MessageNumCallback(context));
		MessageService.setAccount(new NoOpSyncCallback(context));
	}
	
	/**
	 * 获取同步本地版本号
	 */
	public static long getSyncLocalVersion(Context context) {
		// Stays 0 when no account id above 0 is stored, when the query returns a null cursor, or
		// when the account row is missing.
		long result = 0;
		long accountId = getAccountId(context);
		if (accountId > 0) {
			Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId);
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "sync_local_version" },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getLong(0);
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 递减本地版本号
	 */
	public static void decrementLocalVersion(Context context) {
		// Reads the version through getSyncLocalVersion and lowers it by one but never below 0: 3
		// becomes 2, while 0 is written back as 0. The update still runs when the value did not
		// change.
		if (getAccountId(context) > 0) {
			long syncLocalVersion = getSyncLocalVersion(context);
			if (syncLocalVersion > 0) {
				syncLocalVersion--;
			}
			ContentValues cv = new ContentValues();
			cv.put("sync_local_version", syncLocalVersion);
			// getAccountId is read again here; it is the same preference as above, so both address
			// the same account row.
			Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, getAccountId(context));
			context.getContentResolver().update(uri, cv, null, null);
		}
	}
	
	public static void startMessageSync(Context context) {
		MessageService.setMessageStore(new MessageNumCallback(context));
		MessageService.setAccount(new NoOpSyncCallback(context));
	}
 
	/**
	 * Reuses the shared progress notification with showProgress false, so the bar and number are
	 * hidden and the relogin text shows; tapping it opens LoginActivity with the relogin action.
	 */
	public static void notifyReLogin(Context context) {
		Intent intent = new Intent("com.pelrofen.camscanner.relogin", null, context, LoginActivity.class);
		showProgressNotification(context, intent, false, context.getString(R.string.a_title_account_error),
				context.getString(R.string.a_cloud_msg_relogin), 0.0f);
	}

	public static void showProgressNotification(Context context, Intent intent, boolean showProgress, String title,
			String message, float progress) {
		// Creating the object only once means later calls replace the views on the same
		// notification, which is then re-posted under the same id.
		if (syncNotification == null) {
			syncNotification = new Notification(R.drawable.icon_noti, title, System.currentTimeMillis());
		}
		try {
			// FLAG_NO_CLEAR is only ever added here; because the notification is shared, once one
			// call sets it, later calls keep it.
			if (intent != null && "com.pelrofen.camscanner.keepnotification".equals(intent.getAction())) {
				syncNotification.flags |= Notification.FLAG_NO_CLEAR;
			}
			// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
			// replace its extras with this intent's.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			syncNotification.contentIntent = contentIntent;
			// A fresh RemoteViews is built on each call, so visibility changes made by earlier
			// calls do not leak into this one.
			syncNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.sync_progress);
			syncNotification.contentView.setTextViewText(R.id.progressTitle, title);
			if (showProgress) {
				// Below 100 a determinate bar with maximum 100 shows the value cut to an int, so
				// 42.7 fills 42; at 100 or above the bar is hidden and DialogHelper's sync
				// progress text takes its place.
				if (progress < 100.0f) {
					syncNotification.contentView.setViewVisibility(R.id.progress_parent, View.VISIBLE);
					syncNotification.contentView.setViewVisibility(R.id.progressContent, View.GONE);
					syncNotification.contentView.setProgressBar(R.id.syncProgress, 100, (int) progress, false);
				} else {
					syncNotification.contentView.setViewVisibility(R.id.progressContent, View.VISIBLE);
					syncNotification.contentView.setViewVisibility(R.id.progress_parent, View.GONE);
					syncNotification.contentView.setTextViewText(R.id.progressContent,
							DialogHelper.getSyncProgressText(context));
				}
				// Formatted with two decimals in the default locale, so 42.7 shows as 42.70%.
				syncNotification.contentView.setTextViewText(R.id.progressNum, String.format("%.2f%%", progress));
			} else {
				syncNotification.contentView.setViewVisibility(R.id.progress_parent, View.GONE);
				syncNotification.contentView.setViewVisibility(R.id.progressNum, View.GONE);
				// With no message the whole progress layout is hidden, leaving only the title.
				if (!TextUtils.isEmpty(message)) {
					syncNotification.contentView.setViewVisibility(R.id.progressContent, View.VISIBLE);
					syncNotification.contentView.setTextViewText(R.id.progressContent, message);
				} else {
					syncNotification.contentView.setViewVisibility(R.id.syncProgressLayout, View.GONE);
				}
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The layout id doubles as the notification id, so each progress call replaces the
			// previous one and cancelNotification with this id removes it.
			notificationManager.notify(R.layout.sync_progress, syncNotification);
		} catch (Exception e) {
			// Any failure, including a missing notification service, is only printed; the caller
			// is not told.
			e.printStackTrace();
		}
	}

	/**
	 * Posts a separate notification built fresh on each call, with title and message and no
	 * progress. Its id is the storage-limit title string id, so repeated calls replace each other
	 * but never the progress notification.
	 */
	public static void showNotification(Context context, Intent intent, String title, String message) {
		Notification notification = new Notification(R.drawable.icon_noti, title, System.currentTimeMillis());
		try {
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.sync_progress);
			notification.contentView.setTextViewText(R.id.progressTitle, title);
			notification.contentView.setViewVisibility(R.id.progress_parent, View.GONE);
			notification.contentView.setViewVisibility(R.id.progressNum, View.GONE);
			notification.contentView.setViewVisibility(R.id.progressContent, View.VISIBLE);
			notification.contentView.setTextViewText(R.id.progressContent, message);

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.string.a_msg_storage_limit_title, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotification(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

	/**
	 * Like showNotification, but FLAG_AUTO_CANCEL dismisses it once tapped and an empty message
	 * hides the text area. It is posted under the collaborate_manage layout id, so it replaces
	 * neither the progress notification nor the storage one.
	 */
	public static void showAutoCancelNotification(Context context, Intent intent, String title, String message) {
		Notification notification = new Notification(R.drawable.icon_noti, title, System.currentTimeMillis());
		try {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.sync_progress);
			notification.contentView.setTextViewText(R.id.progressTitle, title);
			notification.contentView.setViewVisibility(R.id.progress_parent, View.GONE);
			notification.contentView.setViewVisibility(R.id.progressNum, View.GONE);
			if (!TextUtils.isEmpty(message)) {
				notification.contentView.setViewVisibility(R.id.progressContent, View.VISIBLE);
				notification.contentView.setTextViewText(R.id.progressContent, message);
			} else {
				notification.contentView.setViewVisibility(R.id.syncProgressLayout, View.GONE);
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.layout.collaborate_manage, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built once per process from Build.MODEL; a model named X1 yields Android-X1.
	 */
	public static String getDeviceName() {
		if (deviceName == null) {
			deviceName = "Android-" + Build.MODEL;
		}
		return deviceName;
	}

	/**
	 * The id is generated with CompactUuid only when none is stored and is committed
	 * synchronously, so later calls and later process starts return the same value until
	 * preferences are cleared.
	 */
	public static String getClientId(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String cid = preferences.getString("keytsclientid", null);
		if (cid == null) {
			cid = CompactUuid.newCompactId();
			preferences.edit().putString("keytsclientid", cid).commit();
		}
		clientId = cid;
		return clientId;
	}

	/**
	 * Joins the app id resource, an edition suffix and the version resource. With id K and version
	 * V, a paid build gives K_FULL@V and a free one K_LITE@V; edition code 0 also appends
	 * Constants.testSuffix after the version.
	 */
	public static String getAppIdWithEdition(Context context) {
		String editionSuffix = ScannerApplication.isPayVersion() ? "_FULL" : "_LITE";
		appIdWithEdition = context.getString(R.string.key_app_id) + editionSuffix + "@"
				+ context.getString(R.string.app_version);
		if (ScannerApplication.editionCode == 0) {
			appIdWithEdition += Constants.testSuffix;
		}
		return appIdWithEdition;
	}

	/**
	 * Uses the same parts as getAppIdWithEdition, joined with an underscore and without the
	 * version, giving K_FULL or K_LITE, again with the test suffix for edition code 0.
	 */
	public static String getAppIdentifier(Context context) {
		String editionSuffix = ScannerApplication.isPayVersion() ? "FULL" : "LITE";
		String appIdentifier = context.getString(R.string.key_app_id) + "_" + editionSuffix;
		if (ScannerApplication.editionCode == 0) {
			appIdentifier += Constants.testSuffix;
		}
		return appIdentifier;
	}

	public static boolean isValidEmail(String account) {
		Pattern pattern = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(account);
		return matcher.matches();
	}

	/**
	 * Only the length is checked: null or fewer than 6 characters fails, so abcde is rejected and
	 * abcdef accepted.
	 */
	public static boolean isValidPassword(String password) {
		return password != null && password.length() >= 6;
	}

	/**
	 * Returns the ConnectivityManager type of the connected active network. A Bluetooth link
	 * counts as no network, so it, a missing network and a disconnected one all give -1.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return (info.getType() == ConnectivityManager.TYPE_BLUETOOTH ? -1 : info.getType());
		}
		return -1;
	}

	/**
	 * Builds a URL query fragment; anything other than a connected Wi-Fi network, including no
	 * network at all, is reported as mobile.
	 */
	public static String getNetParam(Context context) {
		String netParam = "&net=";
		if (isWifiConnected(context)) {
			netParam += "wifi";
		} else {
			netParam += "mobile";
		}
		return netParam;
	}

	/**
	 * 判断是否处于WIFI下
	 */
	public static boolean isWifiConnected(Context context) {
		// A null context yields false instead of failing; every call logs its result.
		boolean result = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
				result = true;
			}
		}
		Logger.info("SyncUtil", "isWifiConnected result=" + result);
		return result;
	}

	/**
	 * Login name, password and uid are plain entries in default preferences; each of these getters
	 * returns null when nothing is stored.
	 */
	public static String getAccount(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("Account", null);
	}

	public static String getPassword(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("Password", null);
	}

	public static String getAccountUid(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("Account_UID", null);
	}
	
	/**
	 * The local row is trusted only when the name equals the stored login, the account row has no
	 * account_type, and an account id above 0 exists. Otherwise, or when that row gives an empty
	 * uid, the server is asked: by mobile when the name has no at sign, by email when it has one.
	 * A server error is logged and yields null.
	 */
	public static String queryUserId(Context context, String account) {
		String userId = null;
		if (!TextUtils.isEmpty(account)) {
			long accountId = getAccountId(context);
			if (account.equals(getAccount(context)) && !hasAccountType(context) && accountId > 0) {
				Cursor cursor = context.getContentResolver().query(SyncAccountsColumns.contentUri,
						new String[] { "account_uid" }, "_id=" + accountId, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						userId = cursor.getString(0);
					}
					cursor.close();
				}
			}
			if (TextUtils.isEmpty(userId)) {
				try {
					userId = ApiClient.queryField(!account.contains("@") ? "mobile" : "email", account);
				} catch (TianshuException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
		Logger.info("SyncUtil", "queryUserId uid=" + userId);
		return userId;
	}

	/**
	 * 从本地数据库获取帐号对应的用户id
	 */
	public static String queryUserIdLocal(Context context, String account) {
		// Performs the same local lookup as queryUserId without the server fallback, so it returns
		// null whenever the local conditions fail.
		String userId = null;
		if (!TextUtils.isEmpty(account)) {
			long accountId = getAccountId(context);
			if (account.equals(getAccount(context)) && !hasAccountType(context) && accountId > 0) {
				Cursor cursor = context.getContentResolver().query(SyncAccountsColumns.contentUri,
						new String[] { "account_uid" }, "_id=" + accountId, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						userId = cursor.getString(0);
					}
					cursor.close();
				}
			}
		}
		Logger.info("SyncUtil", "queryUserIdLocal uid=" + userId);
		return userId;
	}
	
	/**
	 * 获取帐号类型，-1表示查询出错
	 */
	public static int queryAccountType(String account) {
		// An empty name returns 0 without a server call. A server error with code 201 also leaves
		// 0, while any other error code gives -1, so callers can tell a failed query from the
		// default.
		int accountType = 0;
		if (!TextUtils.isEmpty(account)) {
			try {
				accountType = ApiClient.queryAccountType(account);
			} catch (TianshuException e) {
				Logger.error("SyncUtil", e);
				if (e.getCode() != 201) {
					accountType = -1;
				}
			}
		}
		Logger.info("SyncUtil", "queryAccountType accountType=" + accountType);
		return accountType;
	}

	/**
	 * Returns -1 when no account is stored; callers in this class test for a value above 0 before
	 * using it as a row id.
	 */
	public static long getAccountId(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong("Account_ID", -1);
	}

	/**
	 * Returns the raw account_type of the stored account row, which may be null or empty; null
	 * also when there is no account id, cursor or row.
	 */
	public static String getAccountType(Context context) {
		String result = null;
		long accountId = getAccountId(context);
		if (accountId > 0) {
			String[] fieldList = new String[] { "account_type" };
			Cursor cursor = context.getContentResolver().query(SyncAccountsColumns.contentUri, fieldList,
					"_id =" + accountId, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return result;
	}

	public static boolean hasAccountType(Context context) {
		// Unlike getAccountType, an empty string in account_type counts the same as null here.
		boolean result = false;
		long accountId = getAccountId(context);
		if (accountId > 0) {
			String[] fieldList = new String[] { "account_type" };
			Cursor cursor = context.getContentResolver().query(SyncAccountsColumns.contentUri, fieldList,
					"_id =" + accountId, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String tmpResult = cursor.getString(0);
					result = !TextUtils.isEmpty(tmpResult);
				}
				cursor.close();
			}
		}
		return result;
	}

	public static String getAccountSnsToken(Context context) {
		// Null when there is no account id above 0, no cursor or no matching row.
		String snsToken = null;
		long accountId = getAccountId(context);
		if (accountId > 0) {
			Cursor cursor = context.getContentResolver().query(SyncAccountsColumns.contentUri,
					new String[] { "account_sns_token" }, "_id =" + accountId, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					snsToken = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return snsToken;
	}

	public static void startSyncThread(Context context) {
		// Starts a new VipInfoThread on each call; repeated calls are not merged.
		new VipInfoThread(context).start();
	}

	public static Bundle getProductPriceBundle(Context appContext, String productId) {
		// Expects the stored JSON as an object with a currency string and a product_list array of
		// objects holding pid and a price string. The first entry whose pid equals productId,
		// ignoring case, yields a Bundle with the shared currency and the price parsed as a float,
		// so price 1.99 gives 1.99f. No stored text, no match or a JSONException returns null.
		Bundle result = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		String productPriceListJsonString = preferences.getString("ax3ddf25yeefprvicpd2s", "");

		if (!TextUtils.isEmpty(productPriceListJsonString)) {
			try {
				JSONObject productPriceListJsonObject = new JSONObject(productPriceListJsonString);
				JSONArray productPriceJsonArray = productPriceListJsonObject.getJSONArray("product_list");
				for (int i = 0; i < productPriceJsonArray.length(); i++) {
					JSONObject tmpObject = productPriceJsonArray.getJSONObject(i);
					if (productId.equalsIgnoreCase(tmpObject.optString("pid"))) {
						result = new Bundle();
						String price = tmpObject.getString("price");
						result.putString("currency", productPriceListJsonObject.getString("currency"));
						result.putFloat("price", Float.valueOf(price));
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static long[] getVipInfo(Context context) {
		// Returns three longs in a fixed order (status, end time, initial time), defaulting to 0,
		// -1 and -1 when absent.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		long vipStatus = preferences.getLong("qp3sdjd79xhdas02sd", 0);
		long vipEndtime = preferences.getLong("tkreds3sdvv22ccsx3xd3", -1);
		long vipInitialTime = preferences.getLong("33xd5adju9elexedadsxln", -1);
		return new long[] { vipStatus, vipEndtime, vipInitialTime };
	}

	public static boolean isVipActive(Context context) {
		// True only when the stored status equals 1, the value refreshVipStatus writes for a 200
		// reply.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return 1L == preferences.getLong("qp3sdjd79xhdas02sd", 0);
	}

	public static void saveVipState(Context context, boolean vip) {
		// Overwrites only the status entry, with 1 or 0; end and initial times stay as they were.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putLong("qp3sdjd79xhdas02sd", vip ? 1 : 0).commit();
	}

	/**
	 * Whether the prompt that the premium time ends soon is still to show for this account.
	 */
	public static boolean shouldShowExpirePrompt(Context context, String uid) {
		// Keyed per uid and defaulting to true, so each new uid sees the prompt until
		// setShowExpirePrompt stores false for it.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_EXPIRE_PROMPT" + uid, true);
	}

	public static void setShowExpirePrompt(Context context, String uid, boolean show) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("KEY_EXPIRE_PROMPT" + uid, show).commit();
	}

	/**
	 * 从服务器查询VIP信息并保存到本地
	 */
	public static boolean refreshVipStatus(Context context) {
		// Does nothing and returns false when no account is logged in.
		boolean isVip = false;
		if (SyncUtil.isAccountLoggedIn(context)) {
			long[] vipInfo = PurchaseApi.queryVipExpire2(SyncUtil.getAccountUid(context), "CamScanner_VIP");
			// A first element of -101 leaves every stored value untouched. Otherwise the reply
			// code is mapped before saving: 200 becomes 1, -402 becomes 2, -400 becomes 3, and any
			// other code is stored as it came.
			if (vipInfo[0] != -101) {
				if (vipInfo[0] == 200) {
					vipInfo[0] = 1;
					// Only a 200 reply whose fourth element is 1 makes the return true; the stored
					// status is 1 for a 200 reply even when that element differs.
					if (vipInfo[3] == 1) {
						isVip = true;
					}
				} else if (vipInfo[0] == -402) {
					vipInfo[0] = 2;
				} else if (vipInfo[0] == -400) {
					vipInfo[0] = 3;
				}
				// Elements 0, 1, 2 and 4 to 7 are committed in one edit; element 3 only decides
				// the return value and is not stored.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				preferences.edit().putLong("qp3sdjd79xhdas02sd", vipInfo[0])
						.putLong("tkreds3sdvv22ccsx3xd3", vipInfo[1])
						.putLong("33xd5adju9elexedadsxln", vipInfo[2])
						.putLong("qp3sdjd30renew02sd", vipInfo[4])
						.putLong("qp3sdjd30renewmethod02sd", vipInfo[5])
						.putLong("qp3sdnex3rwmethod02sd", vipInfo[6])
						.putLong("qp3sdnex3initial2time02sd", vipInfo[7]).commit();
			}
		}
		return isVip;
	}
	
	/**
	 * 是否是VIP续费用户
	 */
	public static boolean isVipRenew(Context context) {
		// True only when the stored renew value is exactly 1; absent counts as 0.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		long vipRenew = preferences.getLong("qp3sdjd30renew02sd", 0);
		return vipRenew == 1L;
	}

	/**
	 * 获得vip的初始时间，毫秒单位
	 */
	public static long getVipInitialTime(Context context) {
		// The stored value is in seconds; multiplying by 1000 gives milliseconds, and an absent
		// value gives 0.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		long initialTime = preferences.getLong("qp3sdnex3initial2time02sd", 0);
		return initialTime * 1000;
	}
	
	/**
	 * @return 返回结束时间的毫秒数
	 */
	public static long getVipEndTime(Context context) {
		// Stored seconds times 1000; an absent value gives 0 rather than the -1 default getVipInfo
		// uses.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong("tkreds3sdvv22ccsx3xd3", 0) * 1000;
	}

	/**
	 * 获得vip的剩余天数
	 */
	public static long getVipRemainingDays(Context context) {
		// Both stored values are in seconds, and the gap is divided by 24 and then 3600 with
		// integer division, so partial days are dropped. With end 1,000,000 and stored time
		// 827,200 the gap is 172,800 seconds, which gives 2 days; a gap of 172,799 gives 1, and a
		// negative gap gives a negative count.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		long vipEndtime = preferences.getLong("tkreds3sdvv22ccsx3xd3", 0);
		long vipCurTime = preferences.getLong("33xd5adju9elexedadsxln", 0);
		long remainingDays = (vipEndtime - vipCurTime) / 24 / 3600;
		return remainingDays;
	}

	/**
	 * 获取参与同步的账户开关
	 */
	public static boolean getSyncSwitch(Context context, String account) {
		// The key is a fixed prefix plus the given account, so each account has its own switch; an
		// absent entry means on.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		account = "33xd5adju9elexedadsxll" + account;
		return preferences.getBoolean(account, true);
	}

	/**
	 * 修改参与同步的账户开关
	 */
	public static void setSyncSwitch(Context context, String account, boolean sync) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		account = "33xd5adju9elexedadsxll" + account;
		preferences.edit().putBoolean(account, sync).commit();
	}

	/**
	 * 获取参与协同开关的账户的开关
	 */
	public static boolean isCollaborateSyncOn(Context context) {
		// Reads the entry keyed by the stored uid with a prefix distinct from the sync switch's;
		// absent means off. setCollaborateSyncOn keys by its account argument, so callers must
		// pass the uid for the two to meet.
		String account = getAccountUid(context);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		account = "33xd5adju9elexedadsxlI" + account;
		return preferences.getBoolean(account, false);
	}

	/**
	 * 修改参与协同开关的账户的开关
	 */
	public static void setCollaborateSyncOn(Context context, String account, boolean sync) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean("33xd5adju9elexedadsxlI" + account, sync).commit();
	}

	/**
	 * 提示是否要注销并且清空本地数据
	 */
	public static void showLogoutDialog(final Activity activity, final boolean finishActivity) {
		// Offers three choices: the positive button goes to ManualSyncClickListener and the
		// neutral one to SettingClickListener, both given finishActivity, while cancel just closes
		// the dialog.
		final String message = activity.getString(R.string.a_msg_login_out_warm_message);
		new AlertDialogBuilder(activity).setTitle(R.string.c_label_account_logout)
				.setMessage(message)
				.setPositiveButton(R.string.button_yes, 
						new ManualSyncClickListener(activity, finishActivity))
						.setNegativeButton(R.string.cancel, null)
				.setNeutralButton(R.string.button_no,
						new SettingClickListener(activity, finishActivity))
				.create().show();
	}

	/**
	 * 提示是否要注销并且清空本地数据
	 */
	public static void showLogoutCleanDialog(final Activity activity, final boolean finishActivity) {
		// Offers two choices only: the positive button hands the activity and finishActivity to
		// ForceSyncClickListener, and cancel closes the dialog.
		final String message = activity.getString(R.string.a_msg_login_out_confirm_warm_message);
		new AlertDialogBuilder(activity)
				.setTitle(R.string.c_label_account_logout)
				.setMessage(message)
				.setPositiveButton(R.string.a_msg_login_out_clean_data_ok, 
						new ForceSyncClickListener(activity, finishActivity))
				.setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * 帐号是否处于登录态
	 */
	public static boolean isAccountLoggedIn(Context context) {
		// An empty stored login name always counts as logged out. With a name, an active login
		// session per DialogHelper is enough; without one, the account row matched by that name
		// must exist and have account_state 1.
		boolean isLoggedIn = false;
		String account = SyncUtil.getAccount(context);
		if (!TextUtils.isEmpty(account)) {
			if (DialogHelper.hasLoginSession(context)) {
				isLoggedIn = true;
			} else {
				String[] fieldList = new String[] { "account_state" };
				Cursor cursor = context.getContentResolver().query(SyncAccountsColumns.contentUri, fieldList,
						"account_name=?", new String[] { account }, null);
				if (cursor != null) {
					isLoggedIn = cursor.moveToFirst() && 1 == cursor.getInt(0);
					cursor.close();
				}
			}
		}
		return isLoggedIn;
	}

	/**
	 * 设置是否是特殊账户
	 */
	public static void setSpecialAccount(Context context, boolean result) {
		// False removes the entry instead of storing false; both read back as false through
		// isSpecialAccount.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (result) {
			preferences.edit().putBoolean("keysetspecialaccount", true).commit();
		} else {
			preferences.edit().remove("keysetspecialaccount").commit();
		}
	}

	public static boolean isSpecialAccount(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("keysetspecialaccount", false);
	}

	public static boolean isProfessionalUser(CloudSession session) {
		// A null session or a missing feature gives false; only the exact value Professional
		// counts.
		boolean isProfessional = false;
		if (session != null) {
			Feature feature = session.findFeature("CamScanner");
			if (feature != null && "Professional".equals(feature.getValue())) {
				isProfessional = true;
			}
		}
		return isProfessional;
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	public static boolean isTestEnvironment() {
		// Returns a constant false, so buildSyncPath always resolves under Logger.syncRoot.
		return false;
	}

	public static String buildSyncPath(String syncImageId) {
		// Plain concatenation with the root; callers in this class pass a name that already ends
		// in .jpg.
		return isTestEnvironment() ? Logger.testSyncRoot + syncImageId : Logger.syncRoot + syncImageId;
	}
	
	public static String buildThumbPath(String syncImageId) {
		return Logger.thumbRoot + syncImageId;
	}

	public static String getFileName(String filePath) {
		return new File(filePath).getName();
	}

	public static String buildImagePath(String syncImageId) {
		return Logger.imageRoot + syncImageId;
	}

	public static String buildPagePath(String syncImageId) {
		return Logger.pageRoot + syncImageId;
	}

	public static String buildDocPath(String syncDocId) {
		return Logger.docRoot + syncDocId;
	}

	/**
	 * 批量更新同步状态
	 * 
	 * @param ids
	 *            记录id
	 * @param syncState
	 *            目标同步状态
	 */
	public static synchronized void updatePageSyncStates(Context context, ArrayList<Long> ids, int syncState) {
		// Works on rows under TagsColumns.syncUri. Null or empty lists, ids of 0 or less and ids
		// without a row are skipped. All changes are gathered and applied in one applyBatch, and a
		// failing batch is only logged.
		if (ids != null && ids.size() > 0) {
			ContentResolver cr = context.getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (Long imageId : ids) {
				if (imageId > 0) {
					Uri uri = ContentUris.withAppendedId(TagsColumns.syncUri, imageId);
					Cursor cursor = cr.query(uri, new String[] { "sync_state", "sync_extra_state",
							"last_modified" }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int last_State = cursor.getInt(0);
							int last_ExtraState = cursor.getInt(1);
							// Rule shared by all the sync-state updaters: a row in state 1 whose
							// extra state is not 1 is deleted when the target is 2. State 1, extra
							// 0, target 2 deletes the row; state 1, extra 1, target 2 updates it
							// instead.
							if (last_State == 1 && syncState == 2 && last_ExtraState != 1) {
								operations.add(ContentProviderOperation.newDelete(uri).build());
							} else {
								ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
								// An extra state of 1 moves to 2, and the last_modified just read
								// is written back unchanged in the same update.
								if (last_ExtraState == 1) {
									builder.withValue("sync_extra_state", 2);
								}
								builder.withValue("last_modified", cursor.getLong(2));
								// sync_state changes only for these pairs: 3 to 2, 0 to 2 or 3,
								// and 1 to 2 when the extra state was 1. Any other pair, such as 0
								// with target 1, keeps the stored state while the other columns
								// are still written.
								if ((last_State == 3 && syncState == 2)
										|| (last_State == 0 && (syncState == 2 || syncState == 3))
										|| (last_ExtraState == 1 && last_State == 1 && syncState == 2)) {
									builder.withValue("sync_state", syncState);
								}
								operations.add(builder.build());
							}
						}
						cursor.close();
					}
				}
			}
			if (operations.size() > 0) {
				try {
					cr.applyBatch(ProviderAuthority.authority, operations);
				} catch (RemoteException e) {
					Logger.error("SyncUtil", e);
				} catch (OperationApplicationException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
	}

	/**
	 * 更新单条记录的同步状态
	 * 
	 * @param imageId
	 * @param syncState
	 * @param deleteNotSync
	 */
	public static synchronized void updateImageSyncStateById(Context context, long imageId, int syncState, boolean deleteNotSync) {
		// deleteNotSync chooses between the delete-and-transition rules used by
		// updatePageSyncStates and a stamping mode driven by the special targets -1 and -2.
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(TagsColumns.syncUri, imageId);
		ContentValues values = new ContentValues();
		if (deleteNotSync) {
			final Cursor cursor = cr.query(uri, new String[] { "sync_state", "sync_extra_state",
							"last_modified" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int last_State = cursor.getInt(0);
					int last_ExtraState = cursor.getInt(1);
					if (last_State == 1 && syncState == 2 && last_ExtraState != 1) {
						cr.delete(uri, null, null);
						// Besides the row itself, links in DocumentTagUris whose tag_id equals
						// this id are removed.
						cr.delete(DocumentTagUris.contentUri, "tag_id = " + imageId, null);
					} else {
						if (last_ExtraState == 1) {
							values.put("sync_extra_state", 2);
						}
						values.put("last_modified", cursor.getLong(2));
						if ((last_State == 3 && syncState == 2)
								|| (last_State == 0 && (syncState == 2 || syncState == 3))
								|| (last_ExtraState == 1 && last_State == 1 && syncState == 2)) {
							values.put("sync_state", syncState);
						}
						cr.update(uri, values, null, null);
					}
				}
				cursor.close();
				// A sync is requested whenever the cursor was not null, even if no row matched;
				// requestSync itself checks the login.
				requestSync(context);
			}
		} else {
			// In stamping mode, -1 marks a local change: last_modified comes from
			// getRawModifiedTime (the current time when unset) and the extra state becomes 1. -2
			// changes nothing.
			if (syncState == -1) {
				values.put("last_modified", getRawModifiedTime(context, imageId));
				values.put("sync_extra_state", 1);
				cr.update(uri, values, null, null);
			} else if (syncState != -2) {
				final Cursor cursor = cr.query(uri, new String[] { "sync_extra_state",
						"last_modified" }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// 如果上次发生过更新，则不改变同步状态
						int extraState = cursor.getInt(0);
						// Any other target is written unless the extra state is 2, and the extra
						// state is reset to 0 either way; extra 2 with target 0 only clears the
						// extra state.
						if (extraState != 2) {
							values.put("sync_state", syncState);
						}
						values.put("sync_extra_state", 0);
						values.put("last_modified", cursor.getLong(1));
						cr.update(uri, values, null, null);
					}
					cursor.close();
				}
			}
		}
	}

	/**
	 * 获取文档的所有页并更新页的同步状态
	 * 
	 * @param docId
	 * @param syncState
	 */
	public static void updateDocPagesSyncState(Context context, long docId, int syncState) {
		// Collects every page id of the document, then runs updateJpageSyncStates before
		// updateJpageStates with the same target. A page deleted by the first pass has no row left
		// for the second, which then skips it.
		Uri uri = ContentUris.withAppendedId(ImageProvider.docPagesUri, docId);
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" },
				null, null, null);
		if (cursor != null) {
			ArrayList<Long> ids = new ArrayList<Long>();
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
			cursor.close();
			updateJpageSyncStates(context, ids, syncState);
			updateJpageStates(context, ids, syncState);
		}
	}

	/**
	 * 更新文档的状态
	 * 
	 * @param ids
	 *            文档id
	 * @param syncState
	 *            目标同步状态
	 */
	public static synchronized void updateImageSyncStates(Context context, ArrayList<Long> ids, int syncState) {
		// Works on document rows under DocUris.docUri. Page cascades and file deletion happen
		// while the batch is built, before applyBatch runs. The batch then deletes tag links,
		// documents and pages or updates document states, and a sync is requested once any
		// operation was queued.
		if (ids != null && ids.size() > 0) {
			ContentResolver cr = context.getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (Long id : ids) {
				if (id > 0) {
					Uri imageUri = ContentUris.withAppendedId(DocUris.docUri, id);
					Cursor cursor = cr.query(imageUri, new String[] { "sync_state",
							"sync_extra_state", "modified" }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int last_State = cursor.getInt(0);
							int last_ExtraState = cursor.getInt(1);
							// A document in state 1 targeted with 2 and extra state not 1 always
							// loses its tag links; whether the document itself is removed depends
							// on isDocDeletable.
							if (last_State == 1 && syncState == 2 && last_ExtraState != 1) {
								ContentProviderOperation.Builder docTagsBuilder = ContentProviderOperation
										.newDelete(DocumentTagUris.contentUri);
								docTagsBuilder.withSelection("document_id =? ", new String[] { id + "" });
								operations.add(docTagsBuilder.build());

								// When deletable, page files go first, then the document row and
								// every page row of it are queued for deletion. Otherwise the
								// document is set to 2 and its pages get target 2 through
								// updateDocPagesSyncState.
								if (isDocDeletable(context, id)) {
									deleteDocImageFiles(context, id);
									operations.add(ContentProviderOperation.newDelete(imageUri).build());
									ContentProviderOperation.Builder pageBuilder = ContentProviderOperation
											.newDelete(ImageProvider.contentUri);
									pageBuilder.withSelection("document_id =? ",
											new String[] { id + "" });
									operations.add(pageBuilder.build());
								} else {
									ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(imageUri);
									builder.withValue("sync_state", 2);
									operations.add(builder.build());
									updateDocPagesSyncState(context, id, 2);
								}
							} else {
								ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(imageUri);
								builder.withValue("modified", cursor.getLong(2));
								if (last_ExtraState == 1) {
									builder.withValue("sync_extra_state", 2);
								}
								// Uses the same allowed pairs as for tag rows, plus -1 to 0 for
								// documents.
								if ((last_State == 3 && syncState == 2)
										|| (last_State == -1 && syncState == 0)
										|| (last_State == 0 && (syncState == 2 || syncState == 3))
										|| (last_ExtraState == 1 && last_State == 1 && syncState == 2)) {
									builder.withValue("sync_state", syncState);
								}
								operations.add(builder.build());
								// A target of 2 also goes to every page of the document, even when
								// the pairs above left the document's own state unchanged.
								if (syncState == 2) {
									updateDocPagesSyncState(context, id, syncState);
								}
							}
						}
						cursor.close();
					}
				}
			}

			if (operations.size() > 0) {
				try {
					cr.applyBatch(ProviderAuthority.authority, operations);
				} catch (RemoteException e) {
					Logger.error("SyncUtil", e);
				} catch (OperationApplicationException e) {
					Logger.error("SyncUtil", e);
				}

				requestSync(context);
			}
		}
	}

	/**
	 * 更新文档状态
	 * 
	 * @param context
	 * @param docId
	 * @param syncState
	 * @param deleteNotSync
	 */
	public static synchronized void updateDocSyncState(Context context, long docId, int syncState,
			boolean deleteNotSync) {
		// Always requests a sync after the delete-mode path; call updateDocSyncStateWithFlag with
		// false to skip that request.
		updateDocSyncStateWithFlag(context, docId, syncState, deleteNotSync, true);
	}

	public static synchronized void updateDocSyncStateWithFlag(Context context, long docId, int syncState,
			boolean deleteNotSync, boolean requestSync) {
		// Single-document form of updateImageSyncStates that deletes and updates immediately
		// instead of batching; requestSync only decides whether the delete-mode path ends with a
		// sync request.
		ContentResolver cr = context.getContentResolver();
		Uri docUri = ContentUris.withAppendedId(DocUris.docUri, docId);
		ContentValues values = new ContentValues();
		if (deleteNotSync) {
			Cursor cursor = cr.query(docUri, new String[] { "sync_state", "sync_extra_state",
					"modified" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int last_State = cursor.getInt(0);
					int last_ExtraState = cursor.getInt(1);
					if (last_State == 1 && syncState == 2 && last_ExtraState != 1) {
						cr.delete(DocumentTagUris.contentUri, "document_id = " + docId, null);
						if (isDocDeletable(context, docId)) {
							deleteDocImageFiles(context, docId);
							cr.delete(docUri, null, null);
							cr.delete(ImageProvider.contentUri, "document_id = " + docId, null);
						} else {
							values.put("sync_state", 2);
							cr.update(docUri, values, null, null);
							updateDocPagesSyncState(context, docId, 2);
						}
					} else {
						if (last_ExtraState == 1) {
							values.put("sync_extra_state", 2);
						}
						values.put("modified", cursor.getLong(2));
						if ((last_State == 3 && syncState == 2)
								|| (last_State == -1 && syncState == 0)
								|| (last_State == 0 && (syncState == 2 || syncState == 3))
								|| (last_ExtraState == 1 && last_State == 1 && syncState == 2)) {
							values.put("sync_state", syncState);
						}
						cr.update(docUri, values, null, null);
						// The page ids are read here directly, then the same two page passes run
						// in the same order as in updateDocPagesSyncState.
						if (syncState == 2) {
							Uri uri = ContentUris.withAppendedId(ImageProvider.docPagesUri, docId);
							Cursor cursor1 = cr.query(uri, new String[] { "_id" }, null, null,
									null);
							if (cursor1 != null) {
								ArrayList<Long> ids = new ArrayList<Long>();
								while (cursor1.moveToNext()) {
									ids.add(cursor1.getLong(0));
								}
								cursor1.close();
								updateJpageSyncStates(context, ids, syncState);
								updateJpageStates(context, ids, syncState);
							}
						}
					}
				}
				cursor.close();
				if (requestSync) {
					requestSync(context);
				}
			}
		} else {
			// -1 stamps modified from getDocModifiedTime and sets the extra state to 1; -2 does
			// nothing.
			if (syncState == -1) {
				values.put("modified", getDocModifiedTime(context, docId));
				values.put("sync_extra_state", 1);
				cr.update(docUri, values, null, null);
			} else if (syncState != -2) {
				final Cursor cursor = cr.query(docUri, new String[] { "sync_extra_state",
						"sync_state", "modified" }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int extraState = cursor.getInt(0);
						int state = cursor.getInt(1);
						// For documents the target is skipped when either the stored state or the
						// extra state is 2, so a document in state 2 stays there in this mode; the
						// extra state is still reset to 0.
						if (state != 2 && extraState != 2) {
							values.put("sync_state", syncState);
						}
						values.put("sync_extra_state", 0);
						values.put("modified", cursor.getLong(2));
						cr.update(docUri, values, null, null);
					}
					cursor.close();
				}
			}
		}
	}

	/**
	 * 更新页的同步状态
	 * 
	 * @param ids
	 *            页id
	 * @param syncJpageState
	 *            目标同步状态
	 */
	public static synchronized void updateJpageStates(Context context, ArrayList<Long> ids, int syncJpageState) {
		// Acts on the page rows' sync_state and sync_extra_state. Rows chosen for deletion also
		// lose their files through deleteImageFiles before the batch runs.
		if (ids != null && ids.size() > 0) {
			ContentResolver cr = context.getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (Long id : ids) {
				if (id > 0) {
					Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, id);
					Cursor cursor = cr.query(uri, new String[] { "sync_state",
							"sync_extra_state", "last_modified" }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int last_syncState = cursor.getInt(0);
							int last_extraState = cursor.getInt(1);
							if (last_syncState == 1 && syncJpageState == 2 && last_extraState != 1) {
								deleteImageFiles(context, id);
								operations.add(ContentProviderOperation.newDelete(uri).build());
							} else {
								ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
								builder.withValue("last_modified", cursor.getLong(2));
								if (last_extraState == 1) {
									builder.withValue("sync_extra_state", 2);
								}
								// Page sync_state accepts more pairs than documents or tag rows:
								// -1 to 2, and 6 to 2 or 3, on top of 3 to 2, 0 to 2 or 3, and 1
								// to 2 with extra state 1.
								if ((last_syncState == 3 && syncJpageState == 2)
										|| (last_syncState == -1 && syncJpageState == 2)
										|| (last_syncState == 0 && (syncJpageState == 2 || syncJpageState == 3))
										|| (last_extraState == 1 && last_syncState == 1 && syncJpageState == 2)
										|| (last_syncState == 6 && (syncJpageState == 2 || syncJpageState == 3))) {
									builder.withValue("sync_state", syncJpageState);
								}
								operations.add(builder.build());
							}
						}
						cursor.close();
					}
				}
			}
			if (operations.size() > 0) {
				try {
					cr.applyBatch(ProviderAuthority.authority, operations);
				} catch (RemoteException e) {
					Logger.error("SyncUtil", e);
				} catch (OperationApplicationException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
	}

	/**
	 * 更新页图片的同步状态
	 * 
	 * @param ids
	 *            页id
	 * @param syncState
	 *            目标同步状态
	 */
	public static synchronized void updateJpageSyncStates(Context context, ArrayList<Long> ids, int syncState) {
		// Follows the same scheme as updateJpageStates but on sync_jpage_state and
		// sync_jpage_extra_state, without the rule for state 6.
		if (ids != null && ids.size() > 0) {
			ContentResolver cr = context.getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (Long id : ids) {
				if (id > 0) {
					Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, id);
					Cursor cursor = cr.query(uri, new String[] { "sync_jpage_state",
							"sync_jpage_extra_state", "last_modified" }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int last_syncJpageState = cursor.getInt(0);
							int last_extraStated = cursor.getInt(1);
							if (last_syncJpageState == 1 && syncState == 2 && last_extraStated != 1) {
								deleteImageFiles(context, id);
								operations.add(ContentProviderOperation.newDelete(uri).build());
							} else {
								ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
								builder.withValue("last_modified", cursor.getLong(2));
								if (last_extraStated == 1) {
									builder.withValue("sync_jpage_extra_state", 2);
								}
								if ((last_syncJpageState == 3 && syncState == 2)
										|| (last_syncJpageState == -1 && syncState == 2)
										|| (last_syncJpageState == 0 && (syncState == 2 || syncState == 3))
										|| (last_extraStated == 1 && last_syncJpageState == 1 && syncState == 2)) {
									builder.withValue("sync_jpage_state", syncState);
								}
								operations.add(builder.build());
							}
						}
						cursor.close();
					}
				}
			}
			if (operations.size() > 0) {
				try {
					cr.applyBatch(ProviderAuthority.authority, operations);
				} catch (RemoteException e) {
					Logger.error("SyncUtil", e);
				} catch (OperationApplicationException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
	}

	/**
	 * @param imageId
	 * @param syncState
	 * @param deleteNotSync
	 */
	public static synchronized void updateJpageSyncState(Context context, long imageId, int syncState, boolean deleteNotSync) {
		// Passes fromInk false, so last_modified is written back from the row.
		updateJpageSyncStateWithFlag(context, imageId, syncState, deleteNotSync, false);
	}

	public static synchronized void updateJpageSyncStateWithFlag(Context context, long imageId, int syncState,
			boolean deleteNotSync, boolean fromInk) {
		// Single-page form on the jpage columns; a deletion removes the page's files first, then
		// its row.
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, imageId);
		ContentValues values = new ContentValues();
		if (deleteNotSync) {
			Cursor cursor = cr.query(uri, new String[] { "sync_jpage_state",
					"sync_jpage_extra_state", "last_modified" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int last_syncJpageState = cursor.getInt(0);
					int last_extraState = cursor.getInt(1);
					if (last_syncJpageState == 1 && syncState == 2 && last_extraState != 1) {
						deleteImageFiles(context, imageId);
						cr.delete(uri, null, null);
					} else {
						if (last_extraState == 1) {
							values.put("sync_jpage_extra_state", 2);
						}
						// With fromInk true the update leaves last_modified out of the values
						// entirely.
						if (!fromInk) {
							values.put("last_modified", cursor.getLong(2));
						}
						if ((last_syncJpageState == 3 && syncState == 2)
								|| (last_syncJpageState == -1 && syncState == 2)
								|| (last_syncJpageState == 0 && (syncState == 2 || syncState == 3))
								|| (last_extraState == 1 && last_syncJpageState == 1 && syncState == 2)) {
							values.put("sync_jpage_state", syncState);
						}
						cr.update(uri, values, null, null);
					}
				}
				cursor.close();
				requestSync(context);
			}
		} else {
			// -1 stamps last_modified from getImageModifiedTime and sets the jpage extra state to
			// 1; -2 does nothing.
			if (syncState == -1) {
				values.put("last_modified", getImageModifiedTime(context, imageId));
				values.put("sync_jpage_extra_state", 1);
				cr.update(uri, values, null, null);
			} else if (syncState != -2) {
				final Cursor cursor = cr.query(uri, new String[] { "sync_jpage_extra_state",
						"last_modified" }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int extra_State = cursor.getInt(0);
						// The jpage state stays as it is when the extra state is 2; the extra
						// state is cleared to 0 either way.
						if (extra_State != 2) {
							values.put("sync_jpage_state", syncState);
						}
						values.put("sync_jpage_extra_state", 0);
						values.put("last_modified", cursor.getLong(1));
						cr.update(uri, values, null, null);
					}
					cursor.close();
				}
			}
		}
	}

	/**
	 * 更新页的同步状态
	 * 
	 * @param imageId
	 *            页id
	 * @param syncState
	 * @param deleteNotSync
	 */
	public static synchronized void updateJpageSyncStateByFlag(Context context, long imageId, int syncState, boolean deleteNotSync) {
		// Same flow as updateJpageSyncStateWithFlag but on the page's sync_state and
		// sync_extra_state, with the extra pair 6 to 2 or 3, and last_modified always written
		// back.
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, imageId);
		ContentValues values = new ContentValues();
		if (deleteNotSync) {
			Cursor cursor = cr.query(uri, new String[] { "sync_state", "sync_extra_state",
					"last_modified" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int last_State = cursor.getInt(0);
					int last_extraState = cursor.getInt(1);
					if (last_State == 1 && syncState == 2 && last_extraState != 1) {
						deleteImageFiles(context, imageId);
						cr.delete(uri, null, null);
					} else {
						if (last_extraState == 1) {
							values.put("sync_extra_state", 2);
						}
						values.put("last_modified", cursor.getLong(2));
						if ((last_State == 3 && syncState == 2)
								|| (last_State == -1 && syncState == 2)
								|| (last_State == 0 && (syncState == 2 || syncState == 3))
								|| (last_extraState == 1 && last_State == 1 && syncState == 2)
								|| (last_State == 6 && (syncState == 2 || syncState == 3))) {
							values.put("sync_state", syncState);
						}
						cr.update(uri, values, null, null);
					}
				}
				cursor.close();
				requestSync(context);
			}
		} else {
			if (syncState == -1) {
				values.put("last_modified", getImageModifiedTime(context, imageId));
				values.put("sync_extra_state", 1);
				cr.update(uri, values, null, null);
			} else if (syncState != -2) {
				final Cursor cursor = cr.query(uri, new String[] { "sync_extra_state",
						"last_modified" }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int extra_State = cursor.getInt(0);
						if (extra_State != 2) {
							values.put("sync_state", syncState);
						}
						values.put("sync_extra_state", 0);
						values.put("last_modified", cursor.getLong(1));
						cr.update(uri, values, null, null);
					}
					cursor.close();
				}
			}
		}
	}

	public static void requestSync(Context context) {
		// Starts SyncService with the automatic sync action only when isAccountLoggedIn holds;
		// otherwise it only logs, so callers may call it freely.
		if (isAccountLoggedIn(context)) {
			Intent intent = new Intent(context, SyncService.class);
			intent.setAction("com.pelrofen.camscanner_SYNC_AUTO");
			context.startService(intent);
		} else {
			Logger.info("SyncUtil", "requestSync no account login");
		}
	}

	/**
	 * 从服务器下载文件
	 * 
	 * @param folder
	 *            目标目录
	 * @param filename
	 *            目标文件名
	 * @param out
	 *            输出流
	 * @param thumbType
	 *            缩略图类型
	 * @param deviceType
	 *            设备类型
	 * @return 文件版本号
	 */
	public static int uploadFile(String folder, String filename, OutputStream out, int thumbType, String deviceType) throws TianshuException {
		// Downloads folder/filename into out through ApiClient.downloadFileRanged, with no
		// listener and -1 for both range arguments, and returns the version the server reports;
		// server errors propagate to the caller.
		return ApiClient.downloadFileRanged(folder, filename, out, (TransferListener) null, -1, -1, thumbType, deviceType);
	}

	/**
	 * 从服务器下载文件，带进度回调
	 * 
	 * @param folder
	 *            目标目录
	 * @param filename
	 *            目标文件名
	 * @param out
	 *            输出流
	 * @param listener
	 *            进度回调
	 * @param thumbType
	 *            缩略图类型
	 * @param deviceType
	 *            设备类型
	 */
	public static int uploadFileWithCallback(String folder, String filename, OutputStream out,
			TransferListener listener, int thumbType, String deviceType) throws TianshuException {
		// Same download as uploadFile, with the listener passed on for transfer progress.
		return ApiClient.downloadFileRanged(folder, filename, out, listener, -1, -1, thumbType, deviceType);
	}

	/**
	 * 下载本地缺失的图片
	 * 
	 * @param context
	 * @param listener
	 */
	public static void downloadPendingImages(Context context, SyncListener listener, ArrayList<SyncProgressListener> progressListenerList) {
		// Walks every page row with status 0 and belong_state other than 1, fetching images not
		// present on the device; it stops early when the SD card becomes unavailable or
		// SyncManager.isStopped is set.
		SyncStatus syncStatus = new SyncStatus();
		final Cursor cursor = context.getContentResolver().query(ImageProvider.contentUri,
				new String[] { "_data", "sync_image_id", "_id", "status", "document_id", "sync_version",
						"sync_ui_state", "sync_state" }, "status = 0 AND belong_state != 1", null, null);
		if (cursor != null) {
			float gap = 0;
			int count = cursor.getCount();
			if (count > 0) {
				// Progress is split evenly over all rows, so 4 rows give 25 per row; skipped rows
				// still advance the cursor position used for the report.
				gap = 100f / count;
			}
			while (cursor.moveToNext()) {
				if (!Logger.isSdCardAvailable() || SyncManager.isStopped) {
					break;
				}
				// Rows in sync_state 1 are never fetched here.
				if (cursor.getInt(7) == 1) {
					continue;
				}
				String originPath = cursor.getString(0);
				String syncId = cursor.getString(1);
				long docId = cursor.getLong(4);
				if (docId > 0) {
					long imageId = cursor.getLong(2);
					long imageVersion = cursor.getLong(5);
					int syncUiState = cursor.getInt(6);
					// A page with no positive version that is flagged with sync_ui_state 1 is
					// fetched regardless of its file. Otherwise it is fetched when it has no path,
					// or when its file is missing and its sync id is set and does not start with
					// cscol_.
					if (imageVersion <= 0 && syncUiState == 1) {
						downloadImageFile(syncId, imageId, context, progressListenerList);
					} else {
						if (originPath != null) {
							if (syncId != null && !syncId.startsWith("cscol_")) {
								boolean exist = new File(originPath).exists();
								if (!exist) {
									downloadImageFile(syncId, imageId, context, progressListenerList);
								}
							}
						} else {
							downloadImageFile(syncId, imageId, context, progressListenerList);
						}
					}
					// Progress is reported only for rows whose document id is above 0.
					if (listener != null) {
						syncStatus.setProgress((cursor.getPosition() + 1) * gap);
						listener.onProgress(syncStatus);
					}
				}
			}
			cursor.close();
		}
	}

	public static int renderPageToFile(String syncImageId, long id, String dst_path, Context context) {
		// Writes the server's rendered variant of the page into dst_path and returns its version,
		// or -1 on any exception, in which case a partly written file is removed.
		int version = -1;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dst_path);
			version = uploadFile("CamScanner_Page", syncImageId + ".jpg", out, -1, "rendered");
		} catch (Exception e) {
			Logger.exception("SyncUtil", e);
			File fOut = new File(dst_path);
			if (fOut.exists()) {
				fOut.delete();
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
		return version;
	}

	/**
	 * 下载原图
	 * 
	 * @param syncId
	 * @param id
	 * @param dst_path
	 * @return int
	 */
	public static int downloadPageImage(String syncId, long id, String dst_path) {
		// Fetches the original variant without a progress listener.
		return downloadOriginalFile(syncId, id, dst_path, (TransferListener) null);
	}

	public static int downloadOriginalFile(String syncId, long id, String dst_path, TransferListener listener) {
		// Fetches the ori variant into dst_path after deleting any earlier file there.
		int version = -1;
		FileOutputStream out = null;
		try {
			FileUtil.deleteFile(dst_path);
			out = new FileOutputStream(dst_path);
			version = uploadFileWithCallback("CamScanner_Page", syncId + ".jpg", out, listener, -1, "ori");
			// A version of 0 with a non-empty file still counts as success and becomes 100. A
			// result still at 0 or below removes the file, and an exception gives -1.
			if (version == 0 && FileUtil.hasContent(dst_path)) {
				version = 100;
			}
			if (version <= 0) {
				FileUtil.deleteFile(dst_path);
			}
		} catch (Exception e) {
			Logger.exception("SyncUtil", e);
			FileUtil.deleteFile(dst_path);
			version = -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
		return version;
	}

	// true when min_version of the page is greater than 1
	public static boolean isPageSyncIncomplete(long id, Context context) {
		// A null cursor or missing row gives false.
		boolean result = false;
		Uri uri = ContentUris.withAppendedId(ImageProvider.contentUri, id);
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "min_version" }, null, null, null);
		if (cursor != null) {
			result = cursor.moveToFirst() && (1.0f < cursor.getInt(0));
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 下载文件
	 * 
	 * @param id
	 * @param context
	 * @param progressListenerList
	 */
	public static int downloadImageFile(String syncId, long id, Context context,
			ArrayList<SyncProgressListener> progressListenerList) {
		// Plain download with no token and revision -1.
		return downloadImageFileWithRevision(syncId, id, context, progressListenerList, null, -1);
	}

	/**
	 * 下载文件
	 * 
	 * @param id
	 * @param context
	 * @param listenerList
	 * @param token
	 *            协同token
	 * @param revision
	 *            协同revision
	 */
	public static int downloadImageFileWithRevision(String syncId, long id, Context context,
			ArrayList<SyncProgressListener> listenerList, String token, int revision) {
		// Returns the fetched version; 0 or less means nothing usable arrived, and an empty sync
		// id gives 0. The post-processing and database update below run only for a positive
		// version.
		Logger.warn("SyncUtil", "downloadImageFile syncId=" + syncId + " id=" + id);

		FileOutputStream out = null;
		int version = 0;
		if (!TextUtils.isEmpty(syncId)) {
			String filename = syncId + ".jpg";
			String imageFile = SyncUtil.buildSyncPath(filename);
			boolean isFileExist = FileUtil.exists(imageFile);
			String dstFile = imageFile;
			// When a file already sits at the target path, the download goes to a second name made
			// of sync id plus row id, so a failed download cannot truncate the existing image. Id
			// s1 on row 7 writes s17.jpg and renames it over s1.jpg on success.
			if (isFileExist) {
				dstFile = SyncUtil.buildSyncPath(syncId + id + ".jpg");
			}
			try {
				ContentResolver cr = context.getContentResolver();
				boolean isSyncIdPage;
				// Pages whose min_version is above 1 take the rendered variant instead; out stays
				// null because renderPageToFile opens and closes its own stream.
				if (isPageSyncIncomplete(id, context)) {
					version = renderPageToFile(syncId, id, dstFile, context);
					out = null;
					isSyncIdPage = true;
				} else {
					// Without a token the page folder is read into the file. With one,
					// CollaborateUtil fetches the image, and any version older than the requested
					// revision is treated as failure, so version 3 for revision 5 becomes 0.
					if (TextUtils.isEmpty(token)) {
						out = new FileOutputStream(dstFile);
						version = uploadFile("CamScanner_Page", filename, out, -1, null);
					} else {
						version = CollaborateUtil.updateCollaboratePageJpg(context, token, syncId, revision);
						Logger.info("SyncUtil",
								"updateCollaboratePageJpg revision =" + revision + " version = " + version);
						if (version < revision) {
							version = 0;
						}
					}
					// A new download invalidates the cached thumbnail file of the same name under
					// the thumb root.
					if (version > 0) {
						String syncThumbPath = SyncUtil.buildThumbPath(filename);
						File tmpFile = new File(syncThumbPath);
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
					}
					isSyncIdPage = false;
				}
				Logger.info("SyncUtil", "downloadImageFile version =" + version);
				if (version > 0) {
					// 文件下载成功后重命名
					if (isFileExist && TextUtils.isEmpty(token)) {
						// The rename applies only to the plain download; a token download wrote
						// nothing to dstFile here.
						boolean renameResult = FileUtil.renameFile(dstFile, imageFile);
						Logger.info("SyncUtil", "downloadImageFile rename=" + renameResult
								+ " imageFile=" + imageFile);
					}
					ContentValues values = new ContentValues();
					values.put("_data", imageFile);
					values.put("sync_ui_state", 0);
					values.put("sync_version", version);
					// -1 as the old rotation applies the row's full stored rotation to the freshly
					// downloaded image.
					rotateImage(context, id, -1, false);
					boolean needRotate = false;
					// Ink is redrawn only onto downloaded images, not rendered ones; needRotate
					// then tells addWatermarkToImage to draw over the inked image instead of
					// restoring the clean backup first.
					if (hasInkRecords(id, context) && !isSyncIdPage) {
						backupInkImage(context, id);
						needRotate = true;
					}
					if (isNeedMarkImage(context, id)) {
						addWatermarkToImage(context, id, needRotate);
					}
					createThumbPage(context, imageFile, id);
					Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, id);
					values.put("last_modified", getImageModifiedTime(context, id));
					// When the page row is gone or either state is already 2, sync_state is left
					// alone, so a page deleted during the sync is not brought back to 0; the other
					// columns are still written.
					if (isImageJpgCompleteForPage(context, id)) {
						Logger.warn("SyncUtil", "downloadImageFile page may be deleted by user when syncing syncId="
								+ syncId + " id=" + id);
					} else {
						values.put("sync_state", 0);
					}
					cr.update(uri, values, null, null);
					if (listenerList != null) {
						for (SyncProgressListener listener : listenerList) {
							// Listeners get the document id looked up from the sync id, the row
							// id, -1 and stage code 3.
							listener.onProgress(DocHelper.getDocIdBySync(context, syncId), id, -1L, 3, true);
						}
					}
				}
			} catch (TianshuException e) {
				// Only server and file-not-found errors are caught; in both cases the version
				// keeps the value it had when the error occurred.
				Logger.error("SyncUtil", e);
			} catch (FileNotFoundException e) {
				Logger.error("SyncUtil", e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Logger.error("SyncUtil", e);
					}
				}
			}
			// On failure the target file is removed; when no earlier file existed, this is the
			// main image path itself.
			if (version <= 0) {
				FileUtil.deleteFile(dstFile);
			}
		}
		return version;
	}

	/**
	 * Creates thumbnail data for file and stores it on the matching page row. With imageIndex
	 * above 0 the row is found by _id; otherwise the file's base name without extension is taken
	 * as the sync_image_id, so /x/ab12.jpg gives ab12.
	 */
	public static void createThumbPage(Context context, String file, long imageIndex) {
		Logger.info("SyncUtil", "createThumbPage fileName=" + file);
		ContentResolver cr = context.getContentResolver();
		String thumbFileName = ImageEditHelper.createThumbData(file);
		String fileName = Logger.getBaseName(file);
		Logger.info("SyncUtil", "createThumbPage thumb=" + thumbFileName + " name=" + fileName);
		if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(thumbFileName)) {
			int index = fileName.lastIndexOf(".");
			// A name without a dot, or one starting with a dot, finds no row and stores nothing.
			if (index > 0) {
				String imageId = fileName.substring(0, index);
				final String where = "sync_image_id = ?";
				final String where2 = "_id = " + imageIndex;
				String queryWhere = imageIndex > 0 ? where2 : where;
				String[] queryArgs = imageIndex > 0 ? null : new String[] { imageId };
				Cursor cursor = cr.query(ImageProvider.pageUri, new String[] { "document_id",
						"page_num", "_id", "last_modified" }, queryWhere, queryArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int pos = cursor.getInt(1);
						Logger.info("SyncUtil", "pos=" + pos);
						long imageId2 = cursor.getLong(2);
						// Page number 1 also refreshes the document thumbnail through
						// createDocThumb.
						if (pos == 1) {
							long docIndex = cursor.getLong(0);
							createDocThumb(context, docIndex, imageId, thumbFileName);
						}
						ContentValues values = new ContentValues();
						values.put("thumb_data", thumbFileName);
						values.put("last_modified", cursor.getLong(3));
						Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, imageId2);
						cr.update(uri, values, null, null);
					}
					cursor.close();
				}
			}
		} else {
			// A null thumbnail means the image could not be read, so the file itself is deleted;
			// an empty name with a thumbnail leaves the file in place.
			if (thumbFileName == null) {
				FileUtil.deleteFile(file);
				Logger.warn("SyncUtil", "createThumbPage file is damaged " + file);
			}
		}
	}

	public static void createDocThumb(Context context, long docIndex, String imageId, String thumb) {
		// Delegates to DocHelper.refreshDocThumb; imageId and thumb are only logged.
		DocHelper.refreshDocThumb(context, docIndex);
		Logger.info("SyncUtil", "createDocThumb docId=" + docIndex + " pageThumbPath=" + thumb);
	}

	public static boolean isImageJpgCompleteForPage(Context context, long imageId) {
		// True for a null context, an id of 0 or less, a null cursor or a missing row, as well as
		// when sync_state or sync_jpage_state equals 2.
		boolean result = true;
		if (context != null && imageId > 0) {
			Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, imageId);
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "sync_state",
					"sync_jpage_state" }, null, null, null);
			if (cursor != null) {
				result = !cursor.moveToFirst() || cursor.getInt(0) == 2 || cursor.getInt(1) == 2;
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 将图片旋转一定角度
	 * 
	 * @param context
	 * @param id
	 * @param oldRotation
	 * @param isInkImage
	 */
	public static void rotateImage(Context context, long id, int oldRotation, boolean isInkImage) {
		// Reads the stored rotation and, when oldRotation is 0 or more, applies only the
		// difference: stored 90 with old 180 gives -90, wrapped to 270. -1 applies the full stored
		// rotation.
		Uri uri = ContentUris.withAppendedId(ImageProvider.contentUri, id);
		final Cursor cursor = context.getContentResolver().query(uri,
				new String[] { "image_rotation", "_data", "image_backup", "sync_image_id" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int rotation = cursor.getInt(0);
				if (oldRotation >= 0) {
					rotation -= oldRotation;
					if (rotation < 0) {
						rotation += 360;
					}
				}
				// An image still being edited is not rotated here; its edit is finished and the
				// method returns.
				if (ImageEditHelper.isImageEditing(id)) {
					Logger.info("SyncUtil", "isImageEditing true");
					ImageEditHelper.finishImageEdit(id);
					cursor.close();
					return;
				}
				// Multiples of 360 skip all image work but still finish the edit below.
				if ((rotation % 360) != 0) {
					String imageBackupFile = cursor.getString(2);
					boolean hasBackupFile;
					if (imageBackupFile != null) {
						// An existing backup is always rotated, so the clean copy later used for
						// ink and watermarks matches the new orientation.
						if (new File(imageBackupFile).exists()) {
							int result = ScannerEngine.scaleImage(imageBackupFile, rotation,
									1.0f, 80, null);
							if (result >= 0) {
								Logger.warn("SyncUtil", "rotateImage noInkImage oldRotate=" + oldRotation
										+ " rotate=" + rotation);
							}
							hasBackupFile = true;
						} else {
							Logger.info("SyncUtil", "rotateImage has not been inked before");
							hasBackupFile = false;
						}
					} else {
						Logger.info("SyncUtil", "rotateImage has not been inked before, no ink");
						hasBackupFile = false;
					}
					Logger.info("SyncUtil", "rotateImage has inked image is =" + hasBackupFile);
					// For ink images without a backup, the main image is rotated and copied to the
					// recorded backup path, or to the sync id under the thumb root when none is
					// recorded. Other images get only the main image rotated, and ink images that
					// have a backup leave the main image untouched.
					if (isInkImage) {
						if (!hasBackupFile) {
							// 旋转图片并复制到备份路径
							if (TextUtils.isEmpty(imageBackupFile)) {
								imageBackupFile = SyncUtil.buildThumbPath(cursor.getString(3) + ".jpg");
							}
							int result = ScannerEngine.scaleImage(cursor.getString(1), rotation,
									1.0f, 80, null);
							if (result >= 0) {
								Logger.warn("SyncUtil", "rotateImage image oldRotate=" + oldRotation
										+ " rotate=" + rotation);
							}
							FileUtil.copyFile(cursor.getString(1), imageBackupFile);
						}
					} else {
						int result = ScannerEngine.scaleImage(cursor.getString(1), rotation,
								1.0f, 80, null);
						if (result >= 0) {
							Logger.warn("SyncUtil", "rotateImage oldRotate=" + oldRotation
									+ " rotate=" + rotation);
						}
					}
				}
				ImageEditHelper.finishImageEdit(id);
			}
			cursor.close();
		}
	}

	/**
	 * 是否存在墨水记录
	 * 
	 * @param imageId
	 * @param context
	 * @return true or false
	 */
	public static boolean hasInkRecords(long imageId, Context context) {
		// Only the first graphics row of the image is checked; the result is true when it has at
		// least one note path row.
		boolean result = false;
		final ContentResolver resolver = context.getContentResolver();
		final Cursor cursor = resolver.query(GraphicsProvider.contentUri, new String[] { "_id" },
				"image_id = " + imageId, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				long graphicsId = cursor.getLong(0);
				Cursor cursor2 = resolver.query(NotePathColumns.contentUri, new String[] { "_id" },
						"graphics_id = " + graphicsId, null, null);
				if (cursor2 != null) {
					result = cursor2.getCount() > 0;
					cursor2.close();
				}
			}
			cursor.close();
		}
		return result;
	}

	public static void backupInkImage(Context context, long imageId) {
		// Makes sure a clean copy exists before ink is drawn: if the recorded backup is missing,
		// the current image is copied to the sync id under the thumb root. The backup path is
		// stored with last_modified written back unchanged, then ink is drawn on API level 8 and
		// above.
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContentUris.withAppendedId(ImageProvider.contentUri, imageId),
				new String[] { "_id", "_data", "image_backup", "sync_image_id", "last_modified" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				String data = cursor.getString(1);
				String imageBackup = cursor.getString(2);
				String syncImageId = cursor.getString(3);
				boolean hasBackupFile = false;
				if (!TextUtils.isEmpty(imageBackup) && new File(imageBackup).exists()) {
					hasBackupFile = true;
				}
				if (!hasBackupFile) {
					imageBackup = SyncUtil.buildThumbPath(syncImageId + ".jpg");
					FileUtil.copyFile(data, imageBackup);
				}
				ContentValues values = new ContentValues();
				values.put("image_backup", imageBackup);
				values.put("last_modified", cursor.getLong(4));
				resolver.update(ContentUris.withAppendedId(ImageProvider.contentUri, imageId), values, null, null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					addInkToImage(context, resolver, id, data, imageBackup);
				} else {
					Logger.info("SyncUtil", "app not support ink");
				}
			}
			cursor.close();
		}
	}

	private static void addInkToImage(Context context, ContentResolver resolver, long id, String data,
			String imageBackup) {
		// Collects the strokes of the image's graphics rows, decodes the clean backup, draws the
		// strokes onto it, encodes the result over the main image at quality 80, then regenerates
		// the thumbnail.
		Cursor cursor;
		boolean inkResult = false;
		cursor = resolver.query(GraphicsProvider.contentUri, new String[] { "_id", "height", "width", "pos_x",
				"pos_y", "scale", "dpi" }, "image_id = " + id, null, null);
		if (cursor != null) {
			InkPenRecord[] inkPenRecords = null;
			float scaleFactor = 1.0f;
			// 264 dpi and scale 1 apply when no graphics row exists; each row read overwrites
			// them.
			float baseDpi = 264.0f;
			int count = 0;
			while (cursor.moveToNext()) {
				long gid = cursor.getLong(0);
				int x = cursor.getInt(3);
				int y = cursor.getInt(4);
				scaleFactor = cursor.getFloat(5);
				baseDpi = cursor.getFloat(6);
				// Negative offsets are clamped to 0 before being added to the points.
				if (x <= 0) {
					x = 0;
				}
				if (y <= 0) {
					y = 0;
				}
				final Cursor cursor2 = resolver.query(NotePathColumns.contentUri, new String[] {
						"pen_color", "pen_type", "pen_width", "pen_points" }, "graphics_id = " + gid, null, null);
				if (cursor2 != null) {
					count = cursor2.getCount();
					inkPenRecords = new InkPenRecord[count];
					while (cursor2.moveToNext()) {
						int i = cursor2.getPosition();
						inkPenRecords[i] = new InkPenRecord();
						inkPenRecords[i].penColor = InkEngine.RGBA2ARGB(cursor2.getInt(0));
						inkPenRecords[i].penType = cursor2.getInt(1);
						inkPenRecords[i].penWidth = cursor2.getFloat(2);
						String pointStr = cursor2.getString(3);
						if (pointStr != null) {
							String[] points = pointStr.split(",");
							if (points != null) {
								int pointSize = points.length;
								inkPenRecords[i].penRecords = new int[pointSize];
								inkPenRecords[i].recordSize = pointSize;
								// Points are comma-separated x,y pairs: even indexes get the x
								// offset and odd ones the y offset, so 10,20,30,40 with x 5 and y
								// 7 becomes 15,27,35,47. A value that fails to parse is logged and
								// left at 0.
								for (int j = 0; j < pointSize; j++) {
									try {
										inkPenRecords[i].penRecords[j] = Integer.valueOf(points[j]);
										if ((j % 2) > 0) {
											inkPenRecords[i].penRecords[j] += y;
										} else {
											inkPenRecords[i].penRecords[j] += x;
										}
									} catch (NumberFormatException e) {
										Logger.error("SyncUtil", e);
									}
								}
								// insertInternal2Points returns the point list that drawLines
								// uses; a null result leaves the stroke with size 0.
								inkPenRecords[i].penRecords = InkEngine.insertInternal2Points(inkPenRecords[i].penRecords);
								if (inkPenRecords[i].penRecords != null) {
									inkPenRecords[i].recordSize = inkPenRecords[i].penRecords.length;
								} else {
									inkPenRecords[i].recordSize = 0;
								}
							}
						}
					}
					cursor2.close();
				}
			}
			cursor.close();
			// Drawing needs strokes and a readable backup; decodeImageS returns a cache id above 0
			// on success.
			if (inkPenRecords != null && inkPenRecords.length > 0 && !TextUtils.isEmpty(imageBackup)
					&& Logger.isImageReadable(imageBackup)) {
				int cacheID = ScannerEngine.decodeImageS(imageBackup, 3);
				if (cacheID > 0) {
					boolean isDrawInk = InkEngine.drawLines(cacheID, inkPenRecords, count,
							baseDpi, baseDpi, scaleFactor);
					int result;
					// A failed draw releases the decoded image and leaves the main image as it
					// was.
					if (isDrawInk) {
						result = ScannerEngine.encodeImageS(cacheID, data, 80);
					} else {
						ScannerEngine.releaseImageS(cacheID);
						result = 0;
					}
					// 创建缩略图
					createThumbPageByName(context, data);
					Logger.info("SyncUtil", "addInk2Image ink result=" + isDrawInk + " encode=" + result);
					// inkResult is set once decoding succeeded, even if drawing failed, so the
					// fallback below runs only when there were no strokes, the backup was
					// unreadable, or decoding failed.
					inkResult = true;
				} else {
					Logger.warn("SyncUtil", "addInk2Image decodeImageS failed " + imageBackup);
				}
			}
		}
		// 墨水操作失败，则将image_backup复制覆盖到原图
		if (!inkResult) {
			// The fallback copies the clean backup over the main image, dropping any ink
			// previously drawn on it.
			FileUtil.copyFile(imageBackup, data);
			// 创建缩略图
			createThumbPageByName(context, data);
		}
	}

	/**
	 * @param vector
	 * @return file version
	 */
	public static int uploadVectorFiles(Vector vector, String namespace, TransferListener listener) throws TianshuException {
		// Uploads every item of the vector in one batch call and returns the result's status as
		// the version; server errors propagate.
		return ApiClient.batchUpload(vector, namespace, listener, false).getStatus();
	}

	/**
	 * 上传文档中待同步的图片
	 * 
	 * @param imageId
	 *            文档id
	 */
	public static boolean uploadLocalImages(Context context, long imageId, SyncListener listener,
			boolean isDownOver) throws TianshuException {
		// imageId is a document id. Returns false when stopped, when any page is skipped for a
		// non-zero status or fails to upload, or when the SD card is lost; returns true when no
		// page needed upload.
		SyncStatus syncStatus = new SyncStatus();
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Setting sync_ui_state 2 first also counts the pages in state 1 or 3; when none match,
		// nothing is queried and the method returns true.
		values.put("sync_ui_state", 2);
		Uri uri = ContentUris.withAppendedId(ImageProvider.docPagesUri, imageId);
		String where = "document_id = " + imageId + " AND (sync_state = 1 OR sync_state = 3)";
		int count = cr.update(ImageProvider.pageUri, values, where, null);
		if (count > 0) {
			final Cursor cursor = cr.query(uri, new String[] { "_id", "raw_data", "_data", "created_time",
					"image_border", "sync_state", "status", "image_backup" }, where, null, null);
			if (cursor != null) {
				boolean isComplete = true;
				Vector vector = new Vector();
				float maxValue = 100f;
				float progress = 0;
				float gap = 0;
				// When a download already ran in this sync, progress starts at 60 and uploads fill
				// the remaining 40; 4 pages give 10 each and report 70, 80, 90 and 100.
				if (isDownOver) {
					maxValue = 40f;
					progress = 60f;
				}
				if (listener != null) {
					syncStatus.setProgress(progress);
					listener.onProgress(syncStatus);
					count = cursor.getCount();
					if (count > 0) {
						gap = maxValue / count;
					}
				}
				while (cursor.moveToNext()) {
					if (SyncManager.isStopped) {
						isComplete = false;
						break;
					}
					// The vector holds one item at a time, so each page is its own upload call
					// with its own state update.
					vector.clear();
					String fileName = cursor.getString(2);
					if (!TextUtils.isEmpty(fileName)) {
						int status = cursor.getInt(6);
						if (status != 0) {
							Logger.warn("SyncUtil", "uploadLocalImage2Server batchState is not normal but "
									+ status + " id=" + cursor.getLong(0));
							isComplete = false;
							continue;
						}
						int syncState = cursor.getInt(5);
						if (syncState != 6) {
							// created_time is sent in seconds.
							long modified = cursor.getLong(3) / 1000;
							// Pages with ink or a watermark upload image_backup instead of the
							// drawn image; if that path is empty, the page is logged and not
							// uploaded.
							if (hasInkRecords(cursor.getLong(0), context)
									|| isNeedMarkImage(context, cursor.getLong(0))) {
								fileName = cursor.getString(7);
							}
							try {
								if (!TextUtils.isEmpty(fileName)) {
									vector.add(new PageUploadItem(getFileName(fileName),
											0,
											"CamScanner_Page",
											modified,
											syncState,
											fileName));
									int version = uploadVectorFiles(vector, "CamScanner_Page",
											null);
									// A positive version sets the page to state 6, clears its ui
									// state and stores the time and version; 0 or less leaves the
									// page as it was for the next run.
									if (version > 0) {
										values.clear();
										Uri pageUri = ContentUris.withAppendedId(ImageProvider.pageUri, cursor.getLong(0));
										values.put("sync_state", 6);
										values.put("sync_ui_state", 0);
										values.put("sync_timestamp", System.currentTimeMillis());
										values.put("sync_version", version);
										cr.update(pageUri, values, null, null);
									} else {
										isComplete = false;
									}
									Logger.info("SyncUtil", "version=" + version + " result=" + isComplete);
								} else {
									Logger.info("SyncUtil", "image path is null");
								}
							} catch (FileNotFoundException e) {
								// A missing file ends the loop only when the SD card is gone;
								// otherwise the next page is tried and the run still counts as
								// complete.
								Logger.logError("SyncUtil",
										"sync state=" + syncState + " sd card is "
												+ Logger.isSdCardAvailable(), e);
								if (!Logger.isSdCardAvailable()) {
									isComplete = false;
									break;
								}
							}
							if (listener != null) {
								syncStatus.setProgress((cursor.getPosition() + 1) * gap + progress);
								listener.onProgress(syncStatus);
							}
						}
					}
				}
				cursor.close();
				if (listener != null) {
					syncStatus.setProgress(100);
					listener.onProgress(syncStatus);
				}
				return isComplete;
			}
		}
		return true;
	}

	/**
	 * 上传本地原始图
	 */
	public static boolean uploadLocalRawImages(Context context, SyncListener listener) throws TianshuException {
		// Uploads the raw image of every page whose raw state is 1, whose sync_state is 0, that
		// has a raw path and whose belong_state is not 1, under sync id plus .ori.jpg in the page
		// folder. Success sets the raw state to 0.
		Logger.info("SyncUtil", "uploadLocalRawImage2Server");
		SyncStatus syncStatus = new SyncStatus();
		float maxValue = 100f;
		float progress = 0;
		ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr.query(ImageProvider.pageUri, new String[] { "_id", "raw_data", "sync_image_id",
				"status", "created_time", "sync_state" },
				"sync_raw_jpg_state = 1 AND belong_state != 1 AND sync_state = 0 AND raw_data IS NOT NULL ", null,
				null);

		if (cursor != null) {
			Logger.info("SyncUtil", "uploadLocalRawImage2Server count=" + cursor.getCount());
			boolean isComplete = true;
			Vector vector = new Vector();
			float gap = 0;
			ContentValues values = new ContentValues();
			if (listener != null) {
				syncStatus.setProgress(progress);
				listener.onProgress(syncStatus);
				int count = cursor.getCount();
				if (count > 0) {
					gap = maxValue / count;
				}
			}
			while (cursor.moveToNext()) {
				if (SyncManager.isStopped) {
					isComplete = false;
					break;
				}
				// The raw-sync setting is read before every page, so turning it off during a run
				// stops the loop and reports the run incomplete.
				if (!isRawImageSyncOn(context)) {
					Logger.info("SyncUtil", "uploadLocalRawImage2Server close raw jpg sync");
					isComplete = false;
					break;
				}
				vector.clear();
				String fileName = cursor.getString(1);
				// Rows whose raw file is missing are passed over without marking the run
				// incomplete or reporting progress.
				if (isFileExists(fileName, false)) {
					int status = cursor.getInt(3);
					if (status != 0) {
						Logger.warn("SyncUtil", "uploadLocalRawImage2Server batchState is not normal but "
								+ status + " id=" + cursor.getLong(0));
						isComplete = false;
						continue;
					}
					Logger.info("SyncUtil", "uploadLocalRawImage2Server localSyncState=" + cursor.getInt(5));
					long modified = cursor.getLong(4) / 1000;
					try {
						if (!TextUtils.isEmpty(fileName)) {
							// The item is sent with state 1 regardless of the page's own state.
							vector.add(new PageUploadItem(cursor.getString(2) + ".ori.jpg",
									0,
									"CamScanner_Page",
									modified,
									1,
									fileName));
							int version = uploadVectorFiles(vector, "CamScanner_Page", null);
							if (version > 0) {
								values.clear();
								Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, cursor.getLong(0));
								values.put("sync_raw_jpg_state", 0);
								cr.update(uri, values, null, null);
							} else {
								isComplete = false;
							}
							Logger.info("SyncUtil", "uploadLocalRawImage2Server version=" + version
									+ " result=" + isComplete);
						} else {
							Logger.info("SyncUtil", "uploadLocalRawImage2Server image path is null");
						}
					} catch (FileNotFoundException e) {
						Logger.logError("SyncUtil", "sync raw image sd card is " + Logger.isSdCardAvailable(), e);
						if (!Logger.isSdCardAvailable()) {
							isComplete = false;
							break;
						}
					}
					if (listener != null) {
						syncStatus.setProgress((cursor.getPosition() + 1) * gap + progress);
						listener.onProgress(syncStatus);
					}
				}
			}
			cursor.close();
			if (listener != null) {
				syncStatus.setProgress(100);
				listener.onProgress(syncStatus);
			}
			return isComplete;
		}
		return true;
	}

	public static boolean isFileExists(String fileName, boolean printLog) {
		// False for null or empty names; printLog adds a debug line with the name and result.
		boolean result = false;
		if (!TextUtils.isEmpty(fileName)) {
			File imageFile = new File(fileName);
			result = imageFile.exists();
		}
		if (printLog) {
			Logger.debug("SyncUtil", "isExists " + fileName + result);
		}
		return result;
	}

	/**
	 * <p>
	 * description:从服务端下载图片
	 * </p>
	 * 
	 * @param context
	 * @param docId
	 * @param listener
	 * @param listenerList
	 * @return
	 */
	public static boolean downloadImagesFromServer(Context context, long docId, SyncListener listener,
			ArrayList<SyncProgressListener> listenerList) {
		// The first pass flags pages of the document not in state 1 or 2 with sync_ui_state 1 and
		// queues them in page order. A page qualifies when its path is null, its file is missing,
		// or its version is 0 or less.
		boolean isComplete = true;
		SyncStatus syncStatus = new SyncStatus();
		Uri uri = ContentUris.withAppendedId(ImageProvider.docPagesUri, docId);
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri,
				new String[] { "_id", "_data", "sync_image_id", "sync_version" },
				"sync_state <> 1 AND sync_state <> 2", null, "page_num ASC");
		if (cursor != null) {
			ArrayList<Long> imageList = new ArrayList<Long>();
			ArrayList<String> imageIdList = new ArrayList<String>();
			ContentValues values = new ContentValues();
			while (cursor.moveToNext()) {
				values.clear();
				String originPath = cursor.getString(1);
				long imageId = cursor.getLong(0);
				if (originPath != null) {
					long imageVersion = cursor.getLong(3);
					boolean originFileExists = new File(originPath).exists();
					if (!originFileExists || imageVersion <= 0) {
						values.put("sync_ui_state", 1);
					}
				} else {
					values.put("sync_ui_state", 1);
				}
				if (values.size() > 0) {
					imageList.add(cursor.getLong(0));
					imageIdList.add(cursor.getString(2));
					Uri updateUri = ContentUris.withAppendedId(ImageProvider.contentUri, imageId);
					cr.update(updateUri, values, null, null);
				}
			}
			cursor.close();
			// The flagging pass counts as 10 percent and downloads share the remaining 90, so 3
			// images report 40, 70 and 100.
			if (listener != null) {
				syncStatus.setProgress(10);
				listener.onProgress(syncStatus);
			}
			int total = imageList.size();
			if (total > 0) {
				float gap = 90f / total;
				for (int i = 0; i < total; i++) {
					Logger.debug("SyncUtil", "downloadImageFromServer docId = " + docId + "syncId = "
							+ imageIdList.get(i) + " size = " + imageIdList.size());
					if (SyncManager.isStopped) {
						isComplete = false;
						break;
					}
					int result = downloadImageFile(imageIdList.get(i), imageList.get(i), context, listenerList);
					// Any failed image makes the result false, but the remaining images are still
					// tried; only a stop request ends the loop.
					if (result <= 0 && isComplete) {
						isComplete = false;
					}
					if (listener != null) {
						syncStatus.setProgress(10 + (i + 1) * gap);
						listener.onProgress(syncStatus);
					}
				}
			}
		}
		Logger.info("SyncUtil", "downloadImageFromServer doc id=" + docId + " result=" + isComplete);
		return isComplete;
	}

	public static void downloadDocImages(Context context, long docId, SyncListener listener,
			ArrayList<SyncProgressListener> listenerList) {
		// Only a fully successful run clears the document's ui state to 0; otherwise the document
		// keeps its flag.
		boolean isComplete = downloadImagesFromServer(context, docId, listener, listenerList);
		if (isComplete) {
			updateDocImages(context, docId, 0);
		}
	}

	public static void updateDocImages(Context context, long docId, int uiState) {
		// Also writes back the document's modified time, or the current time when it has none.
		ContentValues values = new ContentValues();
		values.put("sync_ui_state", uiState);
		Uri docUri = ContentUris.withAppendedId(DocUris.docUri, docId);
		values.put("modified", getDocModifiedTime(context, docId));
		int count = context.getContentResolver().update(docUri, values, null, null);
		Logger.info("SyncUtil", "updateDocImages docId=" + docId + " result=" + count);
	}

	public static long getDocModifiedTime(Context context, long docId) {
		// Returns the stored modified time, or the current time when the row is missing or the
		// value is 0 or less. getRawModifiedTime and getImageModifiedTime do the same with
		// last_modified of tag and image rows.
		long time = 0;
		Uri docIdUri = ContentUris.withAppendedId(DocUris.contentUri, docId);
		final Cursor cursor = context.getContentResolver().query(docIdUri, new String[] { "modified" },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0);
			}
			cursor.close();
		}
		return (time <= 0) ? System.currentTimeMillis() : time;
	}

	public static long getRawModifiedTime(Context context, long id) {
		long time = 0;
		Uri uri = ContentUris.withAppendedId(TagsColumns.contentUri, id);
		final Cursor cursor = context.getContentResolver().query(uri, new String[] { "last_modified" },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0);
			}
			cursor.close();
		}
		return (time <= 0) ? System.currentTimeMillis() : time;
	}

	public static long getImageModifiedTime(Context context, long id) {
		long time = 0;
		Uri uri = ContentUris.withAppendedId(ImageProvider.contentUri, id);
		final Cursor cursor = context.getContentResolver().query(uri, new String[] { "last_modified" },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0);
			}
			cursor.close();
		}
		return (time <= 0) ? System.currentTimeMillis() : time;
	}

	public static ArrayList<Long> getDocIdsByUiState(Context context, boolean isLocal) {
		// isLocal picks documents with ui state 1, otherwise 2; documents with belong_state 1 are
		// always left out.
		ArrayList<Long> docIds = new ArrayList<Long>();
		String where = isLocal ? "sync_ui_state = 1 AND belong_state != 1"
				: "sync_ui_state = 2 AND belong_state != 1";
		Cursor cursor = context.getContentResolver().query(DocUris.docUri, new String[] { "_id" }, where,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				docIds.add(cursor.getLong(0));
			}
			cursor.close();
		}
		return docIds;
	}

	/**
	 * 获取需要同步的文档id
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Long> getNeedSyncDocIds(Context context) {
		// Collects the document_id of each row under ImageProvider.docUri in state 1 or 3, in
		// cursor order.
		ArrayList<Long> docIds = new ArrayList<Long>();
		Cursor cursor = context.getContentResolver().query(ImageProvider.docUri,
				new String[] { "document_id" },
				"sync_state = 3 OR sync_state = 1", null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Logger.info("SyncUtil", "getNeedSyncDocIds doc id=" + cursor.getLong(0));
				docIds.add(cursor.getLong(0));
			}
			cursor.close();
		}
		return docIds;
	}

	/**
	 * 删除服务器上已删除页的图片
	 * 
	 * @param context
	 */
	public static void uploadDocsSyncedState(Context context, SyncListener listener) {
		// Deletes on the server the image of every page in state 2, and moves each page whose
		// delete succeeded to state 5 in one batch.
		SyncStatus syncStatus = new SyncStatus();
		ContentResolver cr = context.getContentResolver();
		final Cursor cursor = cr.query(ImageProvider.pageUri, new String[] { "_id", "sync_image_id",
						"sync_version" }, "sync_state = 2",
				null, null);
		if (cursor != null) {
			// The current time in seconds is sent as the version argument of every delete in this
			// pass.
			long curTime = System.currentTimeMillis() / 1000;
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			int maxCount = cursor.getCount();
			float gap = 0;
			if (maxCount > 0) {
				gap = 100f / maxCount;
			}
			while (cursor.moveToNext()) {
				if (SyncManager.isStopped) {
					break;
				}
				String imageId = cursor.getString(1);
				int version = deleteFileInServer("CamScanner_Page", imageId + ".jpg", curTime, -1);
				if (version > 0) {
					long id = cursor.getLong(0);
					ContentProviderOperation.Builder builder =
							ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ImageProvider.pageUri, id));
					builder.withValue("sync_state", 5);
					operations.add(builder.build());
				}
				if (listener != null) {
					syncStatus.setProgress((cursor.getPosition() + 1) * gap);
					listener.onProgress(syncStatus);
				}
			}
			cursor.close();
			// The local sync version is lowered only when at least one server delete succeeded and
			// the batch applied without exception.
			if (operations.size() > 0) {
				try {
					cr.applyBatch(ProviderAuthority.authority, operations);
					decrementLocalVersion(context);
				} catch (RemoteException e) {
					Logger.error("SyncUtil", e);
				} catch (OperationApplicationException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
	}

	public static int deleteFileInServer(String folder, String filename, long version, int timeout) {
		// Returns the server's version; a 304 error counts as 1 so the caller treats the file as
		// gone, and other errors give 0.
		int result = 0;
		try {
			result = ApiClient.deleteFile(folder, filename, version, timeout);
		} catch (TianshuException e) {
			Logger.error("SyncUtil", e);
			if (e.getCode() == 304) {
				result = 1;
			}
		}
		Logger.info("SyncUtil", "deleteFileInServer folder=" + folder + " file=" + filename + " version=" + result);
		return result;
	}

	public static long[] getStorageInfoLocal(Context context) {
		// Asks the server for a used/total pair. Only a two-element reply with a total above 0 is
		// kept and cached as text, so {300, 1000} is saved as 300/1000; anything else, including
		// errors, returns null and leaves the cache unchanged.
		long[] storage = null;
		try {
			storage = ApiClient.queryStorage();
			if (storage != null && storage.length == 2 && storage[1] > 0) {
				Logger.info("SyncUtil", "queryAccountStorage storage[0]=" + storage[0] + " storage[1]=" + storage[1]);
				DialogHelper.saveStorageInfo(context, storage[0] + "/" + storage[1]);
			} else {
				storage = null;
			}
		} catch (TianshuException e) {
			Logger.warn("SyncUtil", "queryAccountStorage = " + e);
			storage = null;
		} catch (NumberFormatException e) {
			Logger.warn("SyncUtil", "queryAccountStorage = " + e);
			storage = null;
		}
		return storage;
	}

	public static long[] getStorageInfo(Context context) {
		// Falls back to the cached text when the server gives nothing: 300/1000 becomes {300,
		// 1000}, and text that does not split into exactly two parts at the slash gives null.
		long[] storage = getStorageInfoLocal(context);
		if (storage == null) {
			String info = DialogHelper.getStorageInfoText(context);
			if (!TextUtils.isEmpty(info)) {
				String[] usage = info.split("/");
				if (usage != null && usage.length == 2) {
					storage = new long[] { Long.valueOf(usage[0]), Long.valueOf(usage[1]) };
				}
			}
		}
		return storage;
	}

	public static long[] getStorageInfoFromCache(Context context) {
		// Reads only the cached text, in the same format and with the same parsing as the fallback
		// in getStorageInfo.
		long[] storage = null;
		String info = DialogHelper.getStorageInfoText(context);
		if (!TextUtils.isEmpty(info)) {
			String[] usage = info.split("/");
			if (usage != null && usage.length == 2) {
				storage = new long[] { Long.valueOf(usage[0]), Long.valueOf(usage[1]) };
			}
		}
		return storage;
	}

	public static float getStorageUsagePercent(long[] storage) {
		// Null or wrongly sized input gives 0. A total of 0, or used at or above total, gives 100.
		// Otherwise the result is used over total as a percentage, so {30, 120} gives 25.
		float usage = 100f;
		if (storage != null && storage.length == 2) {
			if (storage[1] == 0 || storage[1] <= storage[0]) {
				usage = 100f;
			} else {
				usage = 100f * storage[0] / storage[1];
			}
		}
		else {
			usage = 0f;
		}
		return usage;
	}

	/**
	 * Determine whether the storage is full
	 * 
	 * @param storage
	 * @return True storage is full
	 */
	public static boolean isStorageFull(long[] storage) {
		// Applies the same full test as getStorageUsagePercent; null or wrongly sized input counts
		// as not full.
		if (storage != null && storage.length == 2) {
			if (storage[1] == 0 || storage[1] <= storage[0]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 在服务器添加还原点
	 */
	public static boolean unbindAccount(String restoreName) {
		// Adds a server restore point with the given name; a 350 error still counts as success,
		// and any other error returns false.
		boolean result = true;
		try {
			ApiClient.addRestorePoint(restoreName);
		} catch (TianshuException e) {
			if (e.getCode() != 350) {
				result = false;
			}
			Logger.error("SyncUtil", e);
		}
		return result;
	}

	public static void createThumbPageByName(Context context, String file) {
		// Works like createThumbPage but always finds the page by the sync id taken from the file
		// name, and for page 1 refreshes the document thumbnail through createDocThumbFromPage.
		Logger.warn("SyncUtil", "createThumbPage fileName=" + file);
		ContentResolver cr = context.getContentResolver();
		String thumbFileName = ImageEditHelper.createThumbData(file);
		String filename = Logger.getBaseName(file);
		if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(thumbFileName)) {
			int index = filename.lastIndexOf(".");
			if (index > 0) {
				String imageId = filename.substring(0, index);
				String where = "sync_image_id = ?";
				Cursor cursor = cr.query(ImageProvider.pageUri, new String[] { "document_id",
						"page_num", "_id", "last_modified" }, where,
						new String[] { imageId }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int pos = cursor.getInt(1);
						Logger.info("SyncUtil", "pos=" + pos);
						long imageIndex = cursor.getLong(2);
						if (pos == 1) {
							long docIndex = cursor.getLong(0);
							createDocThumbFromPage(context, docIndex, thumbFileName);
						}
						ContentValues values = new ContentValues();
						values.put("thumb_data", thumbFileName);
						values.put("last_modified", cursor.getLong(3));
						Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, imageIndex);
						cr.update(uri, values, null, null);
					}
					cursor.close();
				}
			}
		} else {
			if (thumbFileName == null) {
				FileUtil.deleteFile(file);
				Logger.warn("SyncUtil", "createThumbPage file is damaged " + file);
			}
		}
	}

	public static void createDocThumbFromPage(Context context, long docId, String pageThumbPath) {
		Logger.info("SyncUtil", "createDocThumb docId=" + docId + " pageThumbPath=" + pageThumbPath);
		// Nothing happens for a doc id of 0 or less, a null path or an unreadable image. The
		// decoded thumbnail is scaled, stored as bytes in minithumb_data along with the document's
		// modified time, and then recycled.
		if (docId > 0 && pageThumbPath != null) {
			ContentResolver cr = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(DocUris.docUri, docId);
			Bitmap resizeBitmap = Logger.decodeBitmap(pageThumbPath);
			if (resizeBitmap != null) {
				resizeBitmap = ImageEditHelper.scaleBitmap(resizeBitmap, context);
			}
			if (resizeBitmap != null) {
				ContentValues values = new ContentValues();
				byte[] data = Logger.bitmapToBytes(resizeBitmap);
				values.put("minithumb_data", data);
				values.put("modified", getDocModifiedTime(context, docId));
				try {
					int count = cr.update(uri, values, null, null);
					Logger.info("SyncUtil", "update doc thumb docId=" + docId + " count=" + count + " data size is "
							+ data.length + " w=" + resizeBitmap.getWidth());
				} catch (Exception e) {
					Logger.error("SyncUtil", e);
				}
				resizeBitmap.recycle();
			}
		}
	}

	public static String removeBackslashes(String context) {
		// Removes every backslash, one per loop pass, so the text a\b\c becomes abc; null is
		// returned as null.
		String str = context;
		if (null != str) {
			while (str.indexOf("\\") != -1) {
				int index = str.indexOf("\\");
				str = str.substring(0, index) + str.substring(index + 1, str.length());
			}
		}
		return str;
	}

	/**
	 * 提示空间不足弹框
	 */
	public static void showStorageLimitDialog(Context context) {
		// Cancel goes to MainMenuClickListener and upgrade to PurchaseVipClickListener, both bound
		// to the given context.
		new AlertDialogBuilder(context)
				.setTitle(R.string.a_msg_storage_limit_title)
				.setMessage(context.getString(R.string.a_msg_storage_limit_message))
				.setNegativeButton(R.string.cancel, new MainMenuClickListener(context))
				.setPositiveButton(
						R.string.a_global_label_upgrade, 
						new PurchaseVipClickListener(context)).create().show();
	}

	/**
	 * 触发同步服务
	 * 
	 * @param action
	 */
	public static void startSyncAction(Context context, String action) {
		// Starts SyncService with the given action without checking the login, unlike requestSync.
		Intent intent = new Intent(context, SyncService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	public static void startMessageServiceIntent(Context context) {
		Intent intent = new Intent(context, MessageService.class);
		context.startService(intent);
	}

	public static boolean isSyncCompleted(Context context, String imageId, boolean isJpg) {
		// Looks at the first page with the given sync id; true when the chosen column
		// (sync_jpage_state for isJpg, sync_state otherwise) equals 5.
		boolean result = false;
		Cursor cursor = context.getContentResolver().query(ImageProvider.pageUri, new String[] {
				"sync_state", "sync_jpage_state" }, "sync_image_id =? ",
				new String[] { imageId }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (isJpg) {
					result = cursor.getInt(1) == 5;
				} else {
					result = cursor.getInt(0) == 5;
				}
			}
			cursor.close();
		}
		return result;
	}

	public static boolean isDocDeletable(Context context, long docId) {
		// True when the document has no page rows; with pages it is still true when no account id
		// is stored (-1). Ids of 0 or less give false.
		boolean isDeletable = false;
		if (docId > 0) {
			Cursor cursor = context.getContentResolver().query(ImageProvider.pageUri,
					new String[] { "_id" },
					"document_id = " + docId, null, null);
			if (cursor != null) {
				int count = cursor.getCount();
				isDeletable = (count == 0);
				cursor.close();
				Logger.info("SyncUtil", "deleteDoc docId=" + docId + " image count=" + count);
			}
			if (!isDeletable && getAccountId(context) < 0) {
				return true;
			}
		}
		return isDeletable;
	}

	public static void deleteImageFiles(Context context, long id) {
		// Deletes the five files a page row can point to (image, raw image, OCR border, backup and
		// thumbnail); the row itself stays.
		if (id > 0) {
			Cursor cursor = context.getContentResolver().query(
					ContentUris.withAppendedId(ImageProvider.pageUri, id),
					new String[] { "_data", "raw_data", "ocr_border", "image_backup", "thumb_data" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					FileUtil.deleteFile(cursor.getString(0));
					FileUtil.deleteFile(cursor.getString(1));
					FileUtil.deleteFile(cursor.getString(2));
					FileUtil.deleteFile(cursor.getString(3));
					FileUtil.deleteFile(cursor.getString(4));
				}
				cursor.close();
			}
		}
	}

	public static void deleteDocImageFiles(Context context, long docId) {
		// Deletes the same five files for every page of the document; rows are left for the
		// caller.
		if (docId > 0) {
			Cursor cursor = context.getContentResolver().query(ImageProvider.pageUri,
					new String[] { "_data", "raw_data", "ocr_border", "image_backup", "thumb_data" },
					"document_id = " + docId, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FileUtil.deleteFile(cursor.getString(0));
					FileUtil.deleteFile(cursor.getString(1));
					FileUtil.deleteFile(cursor.getString(2));
					FileUtil.deleteFile(cursor.getString(3));
					FileUtil.deleteFile(cursor.getString(4));
				}
				cursor.close();
			}
		}
	}

	public static void resumeSync(Context context) {
		// Acts only with a logged-in account: the stop flag is cleared first, so loops checking
		// SyncManager.isStopped run again, then the message service and an automatic sync are
		// started.
		if (isAccountLoggedIn(context)) {
			SyncManager.isStopped = false;
			SyncUtil.startMessageServiceIntent(context);
			startSyncAction(context, "com.pelrofen.camscanner_SYNC_AUTO");
		}
	}

	/**
	 * 停止同步
	 */
	public static void stopSync(final Context context) {
		// Sends the stop action to SyncService, then starts a WorkerThread named stopSync.
		startSyncAction(context, "com.pelrofen.camscanner_STOP");
		new WorkerThread("stopSync").start();
	}

	public static String getDocShareLink(Context context, String accountUid, ArrayList<String> idList,
			String shareAppId, int mode, int secure, int type, String password) {
		// Returns one text with the links of all documents separated by line breaks. It returns
		// null when the uid, list or app id is missing, when the list is empty, or when any
		// request fails.
		String docUrl = null;
		if (!TextUtils.isEmpty(accountUid) && idList != null && !TextUtils.isEmpty(shareAppId)) {
			// secure 0 picks the first of the two base addresses passed through
			// CloudSession.serverUrl, and any other value picks the second.
			String baseUrl = com.pelrofen.api.CloudSession.serverUrl((secure == 0) ? "https://www.share-a.example" : "https://www.share-b.example");
			if (!idList.isEmpty()) {
				StringBuilder result = new StringBuilder();
				boolean isSuccess = true;
				for (String id : idList) {
					// For a type other than 1, a cached PDF link still within five days is used as
					// it is and the server is not asked.
					if (type != 1) {
						String pdf = getDocPdfLink(context, id);
						if (!TextUtils.isEmpty(pdf)) {
							if (result.length() > 0) {
								result.append("\n");
							}
							result.append(pdf);
							continue;
						}
					}
					String webShareLink = baseUrl + "/doc/moshare?doc_id=" + id + "&token=" + shareAppId + "&mode="
							+ mode;
					// For type 1 with a password, the request carries secu=1 and the first half of
					// the MD5 hex of the password plus a fixed suffix, so 32 hex characters give
					// 16.
					if (type == 1 && !TextUtils.isEmpty(password)) {
						String pwd = TianshuUtil.md5(password + "_Vendor_Share");
						if (!TextUtils.isEmpty(pwd)) {
							pwd = pwd.substring(0, pwd.length() / 2);
							webShareLink = webShareLink + "&secu=" + 1 + "&pwd=" + pwd;
						}
					}
					Logger.info("SyncUtil", "webShareLink doc_id=" + id);
					HttpURLConnection connection = null;
					try {
						connection = HttpsConnector.openConnection(new URL(webShareLink));
						connection.setConnectTimeout(5 * 1000);
						connection.setReadTimeout(5 * 1000);
						// Each request waits at most 5 seconds to connect and 5 to read. Only HTTP
						// 200 counts; any other code ends the loop with a null result.
						int responseCode = connection.getResponseCode();
						Logger.info("SyncUtil", " response code=" + responseCode);
						if (responseCode == HttpURLConnection.HTTP_OK) {
							// A single read of at most 256 bytes is taken as the reply; an empty
							// reply adds nothing but does not fail the call.
							byte[] data = new byte[256];
							int len = connection.getInputStream().read(data);
							Logger.info("SyncUtil", " data len=" + len);
							if (len > 0) {
								String msg = new String(data, 0, len);
								if (result.length() > 0) {
									result.append("\n");
								}
								// For a type other than 1 the reply is saved with a timestamp for
								// later reuse; for type 1 it is preceded by the document title and
								// PDF.
								if (type != 1) {
									saveDocPdfLink(context, id, msg);
								} else {
									String title = getDocTitle(context, id);
									result.append(title + " PDF \n");
								}
								result.append(msg);
							}
						} else {
							isSuccess = false;
							break;
						}
					} catch (MalformedURLException e) {
						Logger.error("SyncUtil", e);
						e.printStackTrace();
						isSuccess = false;
						break;
					} catch (IOException e) {
						Logger.error("SyncUtil", e);
						e.printStackTrace();
						isSuccess = false;
						break;
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
				if (isSuccess) {
					docUrl = result.toString();
				}
			}
		}
		Logger.info("SyncUtil", "getDocShareLink docUrl=" + docUrl);
		return docUrl;
	}

	/**
	 * 校验文档和索引的同步状态是否都已完成
	 */
	public static boolean isDocsInServer(Context context, ArrayList<Long> docIdList) {
		boolean result = false;
		// Needs a logged-in account, a Wi-Fi network and a non-empty list, or the result is false.
		// Each document must have belong_state other than 1, sync_state 0 and no page whose
		// sync_state is not 0.
		if (isAccountLoggedIn(context) && Logger.isWifiNetwork(context)
				&& docIdList != null && !docIdList.isEmpty()) {
			result = true;
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "sync_state", "belong_state" };
			for (Long id : docIdList) {
				Cursor cursor = cr.query(ContentUris.withAppendedId(DocUris.contentUri, id), projection,
						null, null, null);
				if (cursor != null) {
					// A document whose row is missing is passed over and does not make the result
					// false.
					if (cursor.moveToFirst()) {
						int belongState = cursor.getInt(1);
						if (belongState == 1) {
							result = false;
							cursor.close();
							break;
						}
						int syncState = cursor.getInt(0);
						if (syncState != 0) {
							result = false;
							cursor.close();
							break;
						}
						Uri jpgUri = ContentUris.withAppendedId(ImageProvider.docPagesUri, id);
						String where = "sync_state != 0";
						Cursor cursorJpg = cr.query(jpgUri, new String[] { "sync_jpage_state" },
								where, null, null);
						if (cursorJpg != null) {
							// 只要有一页没完成即不满足
							if (cursorJpg.getCount() > 0) {
								result = false;
								cursorJpg.close();
								cursor.close();
								break;
							}
							cursorJpg.close();
						}
					}
					cursor.close();
				}
			}
		}
		Logger.info("SyncUtil", "isDocsInServer result=" + result);
		return result;
	}

	public static String getDocPdfShareLink(Context context, ArrayList<Long> docIdList) {
		// All or nothing: a missing row, or an absent or expired stored link, for any document
		// returns null. Otherwise each document adds its title, PDF, a line break and the link,
		// with documents separated by line breaks.
		StringBuilder result = null;
		if (docIdList != null && docIdList.size() > 0) {
			result = new StringBuilder();
			for (Long docId : docIdList) {
				Uri docIdUri = ContentUris.withAppendedId(DocUris.contentUri, docId);
				Cursor cursor = context.getContentResolver().query(docIdUri,
						new String[] { "sync_extra_data2", "title" }, null, null, null);
				if (cursor == null) {
					result = null;
					break;
				}
				if (!cursor.moveToFirst()) {
					cursor.close();
					result = null;
					break;
				}
				String pdfLink = parsePdfLink(cursor.getString(0));
				if (TextUtils.isEmpty(pdfLink)) {
					cursor.close();
					result = null;
					break;
				}
				if (result.length() > 0) {
					result.append("\n");
				}
				result.append(cursor.getString(1) + " PDF \n" + pdfLink);
				cursor.close();
			}
		}
		String docUrl = (result != null) ? result.toString() : null;
		Logger.info("SyncUtil", "getDocPdfShareLink pdfLink=" + docUrl);
		return docUrl;
	}

	public static String getDocPdfShareLinks(Context context, ArrayList<String> docIdList) {
		// Same as getDocPdfShareLink, but documents are looked up by sync_doc_id strings.
		StringBuilder result = null;
		if (docIdList != null && docIdList.size() > 0) {
			result = new StringBuilder();
			for (String docId : docIdList) {
				String selection = "sync_doc_id =?";
				Cursor cursor = context.getContentResolver().query(DocUris.contentUri,
						new String[] { "sync_extra_data2", "title" }, selection,
						new String[] { docId }, null);
				if (cursor == null) {
					result = null;
					break;
				}
				if (!cursor.moveToFirst()) {
					cursor.close();
					result = null;
					break;
				}
				String pdfLink = parsePdfLink(cursor.getString(0));
				if (TextUtils.isEmpty(pdfLink)) {
					cursor.close();
					result = null;
					break;
				}
				if (result.length() > 0) {
					result.append("\n");
				}
				result.append(cursor.getString(1) + " PDF \n" + pdfLink);
				cursor.close();
			}
		}
		String docUrl = (result != null) ? result.toString() : null;
		Logger.info("SyncUtil", "getDocPdfShareLink pdfLink=" + docUrl);
		return docUrl;
	}

	public static String getDocPdfLink(Context context, String docId) {
		// Returns title, PDF, a line break and the link for one document by sync id, or null when
		// the id is empty, the row is missing, or the link is absent or expired.
		String pdfLink = null;
		if (!TextUtils.isEmpty(docId)) {
			String selection = "sync_doc_id =?";
			Cursor cursor = context.getContentResolver().query(DocUris.contentUri,
					new String[] { "sync_extra_data2", "title" }, selection,
					new String[] { docId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String docPdfLink = parsePdfLink(cursor.getString(0));
					if(!TextUtils.isEmpty(docPdfLink)) {
						pdfLink = cursor.getString(1) + " PDF \n" + docPdfLink;
					}
				}
				cursor.close();
			}
		}

		Logger.info("SyncUtil", "getDocPdfShareLink pdfLink=" + pdfLink);
		return pdfLink;
	}

	public static String getDocTitle(Context context, String docId) {
		// Null for an empty id or a missing row.
		String title = null;
		if (!TextUtils.isEmpty(docId)) {
			String selection = "sync_doc_id =?";
			Cursor cursor = context.getContentResolver().query(DocUris.contentUri,
					new String[] { "title" }, selection, new String[] { docId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					title = cursor.getString(0);
				}
				cursor.close();
			}
		}
		Logger.info("SyncUtil", "getDocTitle title=" + title);
		return title;
	}

	/**
	 * 保存到本地数据库
	 * 
	 * @param context
	 * @param docId
	 * @param pdfLink
	 */
	public static void saveDocPdfLink(Context context, String docId, String pdfLink) {
		// Stores the link with the current time appended, in the form parsePdfLink reads back.
		if (!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(pdfLink)) {
			ContentValues values = new ContentValues();
			values.put("sync_extra_data2", buildPdfLinkWithTime(pdfLink));
			int count = context.getContentResolver().update(DocUris.syncDocIdUri, values,
					"sync_doc_id=?", new String[] { docId });
			Logger.info("SyncUtil", "saveDocPdfLink2Db result=" + count);
		}
	}

	/**
	 * 解析并进行过期检测
	 * 
	 * @param pdfLinkInDb
	 *            含时间戳
	 * @return 生成5天之内则返回PDF下载链接 否则返回null
	 */
	public static String parsePdfLink(String pdfLinkInDb) {
		// Splits at the first semicolon, so L;1000 gives link L and saved time 1000 ms. The link
		// is returned only while at most 432,000,000 ms (five days) have passed; no semicolon, a
		// leading one, or a non-numeric time gives null.
		String pdfLink = null;
		if (!TextUtils.isEmpty(pdfLinkInDb)) {
			int index = pdfLinkInDb.indexOf(";");
			if (index > 0) {
				String timeString = pdfLinkInDb.substring(index + 1);
				try {
					long savedTime = Long.valueOf(timeString);
					long gap = System.currentTimeMillis() - savedTime;
					if (gap <= 432000000L) {
						pdfLink = pdfLinkInDb.substring(0, index);
					} else {
						Logger.info("SyncUtil", "parseAndCheckPdfLink expire t=" + savedTime + " current time="
								+ System.currentTimeMillis());
					}
				} catch (NumberFormatException e) {
					Logger.error("SyncUtil", e);
				}
			}
		}
		return pdfLink;
	}

	/**
	 * 为pdf链接末尾添加时间戳
	 * 
	 * @param pdfLink
	 * @return FORMAT: link;time
	 */
	public static String buildPdfLinkWithTime(String pdfLink) {
		return pdfLink + ";" + System.currentTimeMillis();
	}

	/**
	 * 判断图片是否需要添加网签
	 * 
	 * @return 只要存在网签文本，则返回true。
	 * @param context
	 * @param imageId
	 *            id of page
	 */
	public static boolean isNeedMarkImage(Context context, long imageId) {
		boolean result = false;
		// Returns false for ids of 0 or less and when the page has no mark row or the text is
		// empty.
		if (imageId > 0) {
			Uri uri = ContentUris.withAppendedId(PageMarkColumns.pageUri, imageId);
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { "mark_text" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String contentText = cursor.getString(0);
					if (!TextUtils.isEmpty(contentText)) {
						result = true;
					}
				}
				cursor.close();
			}
		}
		Logger.info("SyncUtil", "isNeedMarkImage imageId=" + imageId + " result=" + result);
		return result;
	}

	/**
	 * 将水印添加到图片上
	 * 
	 * @param context
	 * @param imageId
	 * @param needRotate
	 *            图片是否需要旋转 (有无墨水)
	 */
	public static void addWatermarkToImage(Context context, long imageId, boolean needRotate) {
		// Ensures a clean backup exists the same way backupInkImage does and records its path,
		// then draws the watermark through addWatermark.
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContentUris.withAppendedId(ImageProvider.contentUri, imageId),
				new String[] { "_id", "_data", "image_backup", "sync_image_id", "last_modified" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				String data = cursor.getString(1);
				String imageBackup = cursor.getString(2);
				String syncImageId = cursor.getString(3);
				boolean hasBackupFile = false;
				if (!TextUtils.isEmpty(imageBackup) && new File(imageBackup).exists()) {
					hasBackupFile = true;
				}
				if (!hasBackupFile) {
					imageBackup = SyncUtil.buildThumbPath(syncImageId + ".jpg");
					FileUtil.copyFile(data, imageBackup);
				}
				ContentValues values = new ContentValues();
				values.put("image_backup", imageBackup);
				values.put("last_modified", cursor.getLong(4));
				resolver.update(ContentUris.withAppendedId(ImageProvider.contentUri, imageId), values, null, null);
				addWatermark(context, resolver, id, data, imageBackup, needRotate);
			}
			cursor.close();
		}
	}

	/**
	 * 添加水印
	 * 
	 * @param context
	 * @param resolver
	 * @param id
	 * @param dst
	 *            目标图片路径
	 * @param imageBackup
	 * @param needRotate
	 *            图片是否需要旋转 (有无墨水)
	 */
	public static void addWatermark(Context context, ContentResolver resolver, long id, String dst,
			String imageBackup, boolean needRotate) {
		boolean result = false;
		Cursor c = resolver.query(ContentUris.withAppendedId(PageMarkColumns.pageUri, id),
				new String[] { "mark_text", "mark_x", "mark_y", "mark_rect_height", "mark_rect_width",
						"mark_rotate", "mark_text_font_size", "mark_text_color" },
				null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				// Without ink, the clean backup is copied over the target first, so the mark is
				// drawn on an unmarked image; with ink, the target already holds the inked image
				// and the mark goes on top.
				if (!needRotate) {
					// 从干净图copy到目标图片
					FileUtil.copyFile(imageBackup, dst);
				}
				// Arguments in order: color converted from RGBA to ARGB, rotation, x, y, width,
				// height and text.
				WaterMarkData data = new WaterMarkData(InkEngine.RGBA2ARGB(c.getInt(7)), c.getInt(5), c
						.getFloat(1), c.getFloat(2), c.getFloat(4), c.getFloat(3), c.getString(0));

				result = WaterMarkUtil.drawTextOnImage(dst, data);
				if (result) {
					Logger.info("SyncUtil", "addWaterMark() true");
					// 创建缩略图
					createThumbPageByName(context, dst);
				} else {
					Logger.info("SyncUtil", "addWaterMark() false");
				}
			}
			c.close();
		}
		// On failure without ink, the target is restored from the backup and its thumbnail
		// rebuilt; with ink, the inked image is kept as it is.
		if (!result && !needRotate) {
			// 图片添加网签失败，则将image_backup复制覆盖到目标图片
			FileUtil.copyFile(imageBackup, dst);
			// 创建缩略图
			createThumbPageByName(context, dst);
		}
	}

	public static String buildPostPrefix(String prefix) {
		// Drops the quote on each quote-brace or quote-bracket pair, so [1,2] wrapped in quotes
		// becomes [1,2]; null gives an empty string.
		return (prefix != null) ? (prefix.replace("\"{", "{").replace("}\"", "}").replace("\"[", "[").replace("]\"",
				"]")) : "";
	}

	public static String getLocaleTag() {
		// Takes at most five characters of the default locale, lower-cases them and swaps
		// underscores for hyphens, so en_US gives en-us and zh_CN_#Hans is cut to zh_CN, giving
		// zh-cn.
		String locale = Locale.getDefault().toString();
		if (locale.length() > 5) {
			locale = locale.substring(0, 5);
		}
		locale = locale.toLowerCase().replace('_', '-');
		return locale;
	}

	public static boolean isRawImageSyncOn(Context context) {
		// Keyed by a setting string plus the current uid; on by default for every account.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String account = getAccountUid(context);
		String key = context.getString(R.string.key_setting_open_raw_image_sync) + account;
		boolean isOn = preferences.getBoolean(key, true);
		return isOn;
	}

	/**
	 * 设置是否开启原始图片的同步
	 */
	public static void setRawImageSyncOn(Context context, boolean isOpen) {
		// Writes under the same per-uid key isRawImageSyncOn reads, so the change applies only to
		// the current account.
		Logger.info("SyncUtil", "setOpenRawJpgSync open=" + isOpen);
		String account = getAccountUid(context);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_setting_open_raw_image_sync) + account;
		preferences.edit().putBoolean(key, isOpen).commit();
	}

	public static boolean isEduAccount(Context context) {
		// Keyed per uid and off by default; setEduAccount writes under the same key.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("keyiseduaccount" + getAccountUid(context), false);
	}

	public static void setEduAccount(Context context, boolean isEdu) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String account = getAccountUid(context);
		preferences.edit().putBoolean("keyiseduaccount" + account, isEdu).commit();
	}

	public static long getSyncedRawImagesSize(Context context) {
		// Reads the per-uid byte count last stored by scanSyncedRawImagesSize; 0 when never
		// scanned or after clearSyncedRawImagesSize.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String account = getAccountUid(context);
		String key = context.getString(R.string.key_setting_synced_raw_images_size) + account;
		long size = preferences.getLong(key, 0);
		Logger.info("SyncUtil", "getSyncedRawJpgSize size=" + size);
		return size;
	}

	public static String getSyncedRawImagesSizeText(Context context) {
		// Shows 0M when logged out or when nothing is stored; otherwise StringUtil.formatSize
		// renders the stored byte count.
		long size = 0;
		if (isAccountLoggedIn(context)) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String account = getAccountUid(context);
			String key = context.getString(R.string.key_setting_synced_raw_images_size) + account;
			size = preferences.getLong(key, 0);
		}
		String sizeText = "0M";
		if (size > 0) {
			sizeText = StringUtil.formatSize(size);
		}
		String result = context.getString(R.string.a_label_clear_cache_size, sizeText);
		Logger.info("SyncUtil", "getSyncedRawJpgSizeString result=" + result);
		return result;
	}

	public static void clearSyncedRawImagesSize(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String account = getAccountUid(context);
		String key = context.getString(R.string.key_setting_synced_raw_images_size) + account;
		preferences.edit().putLong(key, 0).commit();
	}

	public static void scanSyncedRawImagesSize(Context context) {
		// Sums the file sizes of raw images already uploaded (raw state 0) and stores the total
		// for the current uid; a null cursor stores 0, and a null context does nothing.
		if (context != null) {
			long size = 0;
			Cursor cursor = context.getContentResolver().query(ImageProvider.contentUri,
					new String[] { "raw_data" }, "sync_raw_jpg_state = 0", null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					size = size + FileUtil.getFileSize(cursor.getString(0));
				}
				cursor.close();
				Logger.info("SyncUtil", "scanSyncedRawJpgSize size=" + size);
			} else {
				Logger.info("SyncUtil", "scanSyncedRawJpgSize cursor is null");
			}
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String account = getAccountUid(context);
			String key = context.getString(R.string.key_setting_synced_raw_images_size) + account;
			preferences.edit().putLong(key, size).commit();
		} else {
			Logger.info("SyncUtil", "scanSyncedRawJpgSize context is null");
		}
	}

	public static void deleteSyncedRawImages(Context context) {
		// Deletes each uploaded raw file and sets its raw state to 2, keeping last_modified; the
		// size counter is reset before the batch is applied.
		if (context != null) {
			Cursor cursor = context.getContentResolver().query(ImageProvider.contentUri,
					new String[] { "raw_data", "_id", "last_modified" },
					"sync_raw_jpg_state = 0", null, null);
			if (cursor != null) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				while (cursor.moveToNext()) {
					FileUtil.deleteFile(cursor.getString(0));
					ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris
							.withAppendedId(ImageProvider.contentUri, cursor.getLong(1)));
					builder.withValue("sync_raw_jpg_state", 2);
					builder.withValue("last_modified", cursor.getLong(2));
					operations.add(builder.build());
				}
				cursor.close();
				if (operations.size() > 0) {
					try {
						clearSyncedRawImagesSize(context);
						context.getContentResolver().applyBatch(ProviderAuthority.authority, operations);
					} catch (Exception e) {
						Logger.error("SyncUtil", e);
					}
				}
				Logger.info("SyncUtil", "deleteSyncedRawJpg size = " + operations.size());
			}
		}
	}

	/**
	 * 判断指定文档是否完全同步
	 */
	public static boolean isDocImageJpgComplete(Context context, long docId) {
		boolean isComplete = false;
		// True when the document has no page in state -1; false for a null context, an id of 0 or
		// less, or a null cursor.
		if (context != null && docId > 0) {
			Uri uri = ImageProvider.getPagesUri(docId);
			final Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" },
					"sync_state = -1", null, null);
			if (cursor != null) {
				isComplete = cursor.getCount() <= 0;
				cursor.close();
			}
		}
		Logger.info("SyncUtil", "isDocImageJpgComplete result=" + isComplete + " doc id=" + docId);
		return isComplete;
	}

	/**
	 * 判断全部文档的大图是否完全同步
	 */
	public static boolean isAllDocsJpgComplete(Context context) {
		boolean isComplete = false;
		// True only when no page belonging to a document id above 0 is in state -1; a null context
		// or cursor gives false.
		if (context != null) {
			final Cursor cursor = context.getContentResolver().query(
					ImageProvider.contentUri,
					new String[] { "_id", "document_id", "sync_image_id" },
					"sync_state = -1 AND document_id >0 ",
					null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					Logger.info("SyncUtil", " no jpg count=" + cursor.getCount());
				} else {
					isComplete = true;
				}
				cursor.close();
			}
		}
		Logger.info("SyncUtil", "isAllDocsImageJpgComplete result=" + isComplete);
		return isComplete;
	}

	/**
	 * 判断指定页是否完全同步
	 */
	public static boolean isImageJpgComplete(Context context, long imageId) {
		boolean isComplete = false;
		// True when the page row is not in state -1 or is missing; false for a null context, an id
		// of 0 or less, or a null cursor.
		if (context != null && imageId > 0) {
			Uri uri = ContentUris.withAppendedId(ImageProvider.contentUri, imageId);
			final Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" },
					"sync_state = -1", null, null);
			if (cursor != null) {
				isComplete = cursor.getCount() <= 0;
				cursor.close();
			}
		}
		Logger.info("SyncUtil", "isImageJpgComplete result=" + isComplete + " imageId id=" + imageId);
		return isComplete;
	}

	// ---- sync engine: page image upkeep after a page's data came from the server ----

	/**
	 * The page's image is not on the device: it and its document are flagged so that the next
	 * download pass (SyncManager.downloadImagesByDocs) fetches it.
	 */
	public static void markImageNeedDownload(Context context, long imageId) {
		// Sets sync_ui_state 1 and version 0 on the page, the values the download passes test for,
		// keeps its last_modified, then flags its document with ui state 1 through
		// updateDocImages.
		Uri uri = ContentUris.withAppendedId(ImageProvider.pageUri, imageId);
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "document_id", "last_modified" },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("sync_ui_state", 1);
				values.put("sync_version", 0);
				values.put("last_modified", cursor.getLong(1));
				context.getContentResolver().update(uri, values, null, null);
				updateDocImages(context, cursor.getLong(0), 1);
			}
			cursor.close();
		}
	}

	/**
	 * The page's ink or mark changed: its image is drawn again from the clean backup, with the ink
	 * and the mark it now has, and its thumbnail is made again. A page waiting for its download
	 * gets both when the image arrives (downloadImageFileWithRevision).
	 */
	public static void updatePageThumb(Context context, long imageId, boolean needDownload) {
		// Order matters: ink is drawn first, then the mark with needRotate equal to hasInk so it
		// lands on top of the ink; a page with neither gets its clean backup copied back and its
		// thumbnail rebuilt.
		if (needDownload) {
			return;
		}
		boolean hasInk = hasInkRecords(imageId, context);
		if (hasInk) {
			backupInkImage(context, imageId);
		}
		if (isNeedMarkImage(context, imageId)) {
			addWatermarkToImage(context, imageId, hasInk);
		} else if (!hasInk) {
			Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(ImageProvider.contentUri,
					imageId), new String[] { "_data", "image_backup" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && isFileExists(cursor.getString(1), false)) {
					FileUtil.copyFile(cursor.getString(1), cursor.getString(0));
					createThumbPageByName(context, cursor.getString(0));
				}
				cursor.close();
			}
		}
	}

	// ---- what the account screens call at login ----

	/**
	 * Forgets the sync traces of the account before: the last sync time, the storage text and the
	 * flag of unsynced local changes.
	 */
	public static void clearSyncState(Context context) {
		// Both entries are removed in one commit, then the static flag is reset.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("last_sync_time")
				.remove("key_last_account_storage").commit();
		syncFlag = false;
	}

	/**
	 * Turns sync on, the setting DialogHelper.isSyncOptionOn reads.
	 */
	public static void enableSync(Context context) {
		// Commits synchronously, so a later read in the same process sees true.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("KEY_SYNC", true).commit();
	}

	// ---- the page viewer ----

	/** The text of a page may leave the app unless its document is one shared with me by its owner. */
	public static boolean hasPermission(Context context, long docId) {
		// Passes the document id to CollaborateUtil.isDocBelongingToOther and returns the
		// negation.
		return !com.pelrofen.tsapp.collaborate.CollaborateUtil.isDocBelongingToOther(context, docId);
	}

	// ---- the main screen's sync line ----

	/**
	 * 0: no account logged in or sync switched off; 1: on, nothing waiting; 2: on, with local
	 * changes waiting. It queries the documents, so it runs off the UI thread.
	 */
	public static int getSyncState(Context context) {
		// The sync switch defaults to off here; with a login, the switch on and any document in
		// state 1 or 3, the result is 2.
		if (!isAccountLoggedIn(context)
				|| !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_SYNC", false)) {
			return 0;
		}
		return getNeedSyncDocIds(context).isEmpty() ? 1 : 2;
	}

	/** The text the main screen shows for a getSyncState value. */
	public static int toSyncStatus(int state) {
		// Any value other than 0 or 1 maps to the waiting text.
		return state == 0 ? R.string.a_label_sync_off : state == 1 ? R.string.a_label_sync_on : R.string.a_label_sync_waiting;
	}
}
