/*
 * Sends a Google+ deep-link intent to whichever activity the package manager resolves for it, runs
 * that activity with the same intent, and checks that it starts MainMenuActivity and finishes
 * itself.
 */
package com.pelrofen.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelrofen.camscanner.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Google+ deep link, as the Google+ app sends it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	@Test
	public void theDeepLinkOpensTheMainScreen() throws Exception {
		Intent link = new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK", Uri.parse("vnd.google.deeplink://link/?deep_link_id=%2Fdocs"));
		// resolveActivity returns null when no intent filter matches this action and URI, and the
		// test then fails here with a NullPointerException.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		// Making the intent explicit gives the built activity the same component a real launch
		// would carry.
		link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), link).setup().get();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
