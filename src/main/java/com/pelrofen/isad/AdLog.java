package com.pelrofen.isad;

import android.util.Log;

/**
 * Log of the ad banner, under the tag "isad" when the caller gives none.
 */
class AdLog {
	static void log(String tag, String msg) {
		Log.d(tag == null || tag.length() == 0 ? "isad" : tag, msg);
	}
}
