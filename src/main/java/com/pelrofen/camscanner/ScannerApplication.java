package com.pelrofen.camscanner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelrofen.actionbar.ActivityStateListener;
import com.pelrofen.api.ApiClient;
import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.AppInitTask;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.log.Log2;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.TianShuApiClient;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

/**
 * The application: it runs the start-up steps, holds the app-wide state that the screens read
 * (device id, edition, purchase and login state, server choice) and hears the action-bar screens'
 * state changes.
 */
public class ScannerApplication extends Application implements ActivityStateListener {
	private static final String TAG = "ScannerApplication";

	public static Context appContext;
	public static String deviceId;
	/** 0 is the sandbox servers, 1 the production ones. */
	public static int serverType = 1;
	public static int clientType = 0;
	/** 0 marks a test build, whose sync ids carry Constants.testSuffix. */
	public static int editionCode = 1;
	public static final String[] DEFAULT_TAG_TITLES = { "Business Card", "Receipt", "Note", "Whiteboard", "ID Card" };
	public static final String[] DEFAULT_TAG_SYNC_IDS = { "tag_business_card", "tag_receipt", "tag_note",
			"tag_whiteboard", "tag_id_card" };
	public static String updateTitle;
	public static String updateDescription;
	public static String downloadUrl;
	public static boolean backScanPending = false;
	public static boolean backScanServiceStopped = false;

	static boolean fullVersion = false;
	static boolean vip = false;
	static boolean loggedIn = false;
	static boolean tenMillionEnabled = true;
	static final HashMap<String, String> cloudSettings = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		Properties log = new Properties();
		log.setProperty("logdir", getFilesDir().getParent() + "/log/");
		Log2.init(log);
		ApiClient.setTransport(new TianShuApiClient(this));
		AppConfig.loadAppConfig(this);
		deviceId = loadDeviceId(this);
		Constants.setBasePath(getApplicationInfo().nativeLibraryDir + "/");
		ScannerUtils.init();
		new Thread(new AppInitTask(this), "AppInit").start();
		Logger.info(TAG, "started, device " + deviceId);
	}

	/**
	 * The id saved as "DeviceId" at the first start, which backups carry along.
	 */
	static String loadDeviceId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString("DeviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("DeviceId", id).commit();
		}
		return id;
	}

	/**
	 * The start-up work that may take long: the app's folders, the user's state, a logged-in
	 * user's sync tasks, and a back scan that a former run left pending.
	 */
	public static void initInBackground(Context context) {
		Logger.initDir(context);
		refreshUserState(context);
		if (loggedIn) {
			SyncUtil.startSync(context);
		}
		SyncUtil.startMessageService(context);
		if (loggedIn && DialogHelper.isSyncOptionOn(context)) {
			SyncUtil.startMessageServiceIntent(context); // the poller, as a login starts it
		}
		BackScanUtils.renew(context);
	}

	public static void refreshUserState(Context context) {
		loggedIn = SyncUtil.isAccountLoggedIn(context);
		vip = loggedIn && SyncUtil.isVipActive(context);
	}

	/**
	 * The action-bar screens' lifecycle, to the log: 0 created, 1 started, 2 resumed, 3 paused,
	 * 4 stopped, 5 destroyed.
	 */
	public void onActivityStateChanged(Activity activity, int state) {
		Logger.debug(TAG, activity.getClass().getSimpleName() + " state " + state);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static HashMap<String, String> getCloudSettings() {
		return cloudSettings;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}

	public static boolean isFullVersion() {
		return fullVersion;
	}

	public static void setFullVersion(boolean full) {
		fullVersion = full;
	}

	/** The paid edition, as against the lite one. */
	public static boolean isPayVersion() {
		return !AppConfig.isLiteVersion;
	}

	public static boolean isOemVersion() {
		return !"Market".equals(AppConfig.vendor);
	}

	/** A licence bought for this device; no licence server answers here. */
	public static boolean isLicensedVersion() {
		return false;
	}

	public static boolean isVipUser() {
		return vip;
	}

	public static void setVip(boolean isVip) {
		vip = isVip;
	}

	public static void setLoggedIn(boolean isLoggedIn) {
		loggedIn = isLoggedIn;
	}

	public static boolean isTenMillionEnabled() {
		return tenMillionEnabled;
	}
}
