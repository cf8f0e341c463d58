package com.pelrofen.camscanner;

import android.preference.PreferenceManager;

import com.pelrofen.api.ApiClient;
import com.pelrofen.datastruct.Notification2;

/**
 * The server's notification, asked for at the main screen's start: on a worker, the one after the
 * last shown (notification_order); then, on the UI thread, a valid one is shown and its order kept,
 * so each shows once.
 */
class MainMenuNotificationTask implements Runnable {
	static final String NOTIFICATION_PATH = "/app/notification";
	private final MainMenuActivity activity;
	private Notification2 notification;
	private int order;

	MainMenuNotificationTask(MainMenuActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (notification == null) {
			order = Notification2.getNotificationOrder(activity) + 1;
			notification = Notification2.load(ApiClient.getSession().getUrl(10) + NOTIFICATION_PATH + "?order=" + order);
			if (notification.isValid()) {
				activity.runOnUiThread(this);
			}
		} else if (!activity.isFinishing()) {
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("notification_order", order).commit();
			Notification2.show(notification, activity);
		}
	}
}
