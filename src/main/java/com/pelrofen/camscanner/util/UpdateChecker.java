package com.pelrofen.camscanner.util;

import android.content.Context;

import com.pelrofen.api.CloudSession;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Asks the download server whether a newer build than this one is out. Its answer holds lines
 * "url=", "title=" and "description="; no answer, or none without a url, means no update
 * ("N/A").
 */
public class UpdateChecker {
	static final String UPDATE_URL = "https://download.vendor.example/app/update";
	static boolean answered;

	/**
	 * The start's talk with the servers, in threads of its own: the update check and the VIP price
	 * list (SyncUtil.startSyncThread). Unless forced, only while no update check has had the
	 * server's answer yet (a connection coming back retries one that failed).
	 */
	public static void communicateOnAppStart(final Context context, boolean force) {
		if (answered && !force) {
			return;
		}
		final Context app = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				checkForUpdate(app);
			}
		}, "communicateOnAppStart").start();
		SyncUtil.startSyncThread(app);
	}

	public static void checkForUpdate(Context context) {
		ScannerApplication.downloadUrl = "N/A";
		ScannerApplication.updateTitle = null;
		ScannerApplication.updateDescription = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(CloudSession.serverUrl(UPDATE_URL) + "?app=" + context.getPackageName() + "&version="
					+ context.getString(R.string.app_version));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				answered = true;
				Properties answer = new Properties();
				InputStream in = connection.getInputStream();
				try {
					answer.load(in);
				} finally {
					in.close();
				}
				if (answer.getProperty("url") != null) {
					ScannerApplication.downloadUrl = answer.getProperty("url");
					ScannerApplication.updateTitle = answer.getProperty("title");
					ScannerApplication.updateDescription = answer.getProperty("description");
				}
			}
			connection.disconnect();
		} catch (Exception e) {
			Logger.warn("UpdateChecker", "no update answer: " + e);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
