/*
 * Writes a hide period into the default shared preferences and checks PelrofenAdView.isHidden
 * against today's date.
 */
package com.pelrofen.isad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PelrofenAdViewTest {

	static boolean hiddenFor(Context context, String period) {
		// commit() writes at once, so isHidden reads this period; periods here are two yyyyMMdd
		// days joined by a dash.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ISAD_default_PERIOD", period).commit();
		return PelrofenAdView.isHidden(context);
	}

	@Test
	public void adsHideOnlyWithinTheirHidePeriodEndDayIncluded() {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// d is one day in milliseconds, 24 × 60 × 60 × 1000.
		long now = System.currentTimeMillis(), d = 86400000L;
		assertTrue(hiddenFor(context, day.format(new Date(now - d)) + "-" + day.format(new Date(now))));
		// This period ended two days ago.
		assertFalse(hiddenFor(context, day.format(new Date(now - 9 * d)) + "-" + day.format(new Date(now - 2 * d))));
		// A single day with no end part does not hide the ads.
		assertFalse(hiddenFor(context, "20200101"));
	}
}
