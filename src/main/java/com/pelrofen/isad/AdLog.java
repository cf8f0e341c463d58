package com.pelrofen.isad;

import android.text.TextUtils;
import android.util.Log;

/**
 * Debug log of the ad banner.
 */
class AdLog {
	static void log(String tag, String msg) {
		Log.d(TextUtils.isEmpty(tag) ? "PelrofenAdView" : tag, msg);
	}
}
