/*
 * Stand-in for the Google Analytics v2 SDK's Tracker: each hit goes to the device log only.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private static final String TAG = "Analytics";

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendView(String screen) {
		Log.d(TAG, "view " + screen);
	}

	public void sendTiming(String category, long millis, String name, String label) {
		Log.d(TAG, "timing " + category + "/" + name + "/" + label + " " + millis);
	}

	public void setCampaign(String campaign) {
		Log.d(TAG, "campaign " + campaign);
	}
}
