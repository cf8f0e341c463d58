/*
 * Stand-in for the Google Analytics v2 SDK's EasyTracker, which no registry serves: it keeps no
 * connection to the analytics service and only logs what the app reports.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
		tracker.sendView(activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
	}
}
