/*
 * Thin guards around the EasyTracker Google Analytics singleton: each method checks that the
 * instance or tracker is non-null before using it, so a call does nothing when either is
 * unavailable. The send and campaign methods first set the context on the instance, then forward
 * to the tracker. Two string helpers recognise and build utm campaign parameter strings.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * @Description GA tracker工具类,依赖于 EasyTracker类
 */
public class TrackerUtil {

	/**
	 * start GA tracking of the activity
	 */
	public static void activityStart2(Activity activity) {
		if (EasyTracker.getInstance() != null) {
			try {
				// Exceptions from activityStart are printed and swallowed; activityStop2 has no
				// such guard.
				EasyTracker.getInstance().activityStart(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * stop GA tracking of the activity
	 */
	public static void activityStop2(Activity activity) {
		if (EasyTracker.getInstance() != null) {
			EasyTracker.getInstance().activityStop(activity);
		}
	}

	/**
	 * send GA event
	 * 
	 * @param category
	 *            event category
	 * @param action
	 *            event action
	 * @param label
	 *            event label
	 * @param value
	 *            event value
	 */
	public static void sendEvent2(Context context, String category,
			String action, String label, long value) {
		if (EasyTracker.getInstance() != null) {
			// The context is set before the tracker is fetched; sendView2, sendTiming2 and
			// setCampaign2 keep the same order.
			EasyTracker.getInstance().setContext(context);
		}
		if (EasyTracker.getTracker() != null) {
			EasyTracker.getTracker().sendEvent(category, action, label, value);
		}
	}

	/**
	 * send GA view
	 * 
	 * @param screenName
	 *            view screen name
	 */
	public static void sendView2(Context context, String screenName) {
		if (EasyTracker.getInstance() != null) {
			EasyTracker.getInstance().setContext(context);
		}
		if (EasyTracker.getTracker() != null) {
			EasyTracker.getTracker().sendView(screenName);
		}
	}

	public static void sendTiming2(Context context, String category,
			String name, String label, long value) {
		if (EasyTracker.getInstance() != null) {
			EasyTracker.getInstance().setContext(context);
		}
		if (EasyTracker.getTracker() != null) {
			// The tracker takes the value second, unlike this method's parameter order.
			EasyTracker.getTracker().sendTiming(category, value, name, label);
		}
	}

	public static void setCampaign2(Context context, String campaign) {
		if (EasyTracker.getInstance() != null) {
			EasyTracker.getInstance().setContext(context);
		}
		if (EasyTracker.getTracker() != null) {
			EasyTracker.getTracker().setCampaign(campaign);
		}
	}

	public static boolean isUtmCampaign(String referrer) {
		// A substring check, so all three keys must appear anywhere in the referrer, values
		// included.
		return !TextUtils.isEmpty(referrer) && referrer.contains("utm_campaign")
				&& referrer.contains("utm_source")
				&& referrer.contains("utm_medium");
	}

	public static String buildUtmParams(String utm_campaign,
			String utm_source, String utm_medium) {
		// Values are joined as given, without encoding; ("a","b","c") gives
		// "utm_campaign=a&utm_source=b&utm_medium=c", which isUtmCampaign accepts.
		return "utm_campaign=" + utm_campaign + "&utm_source=" + utm_source
				+ "&utm_medium=" + utm_medium;
	}
}
