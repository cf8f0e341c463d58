package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.widget.AbsListView;

import com.pelrofen.isad.PelrofenAdView;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.AccountScreensTest;
import com.pelrofen.tsapp.sync.SyncJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The document screen's jobs, each reached as a user does: the launcher, a document's row, a button. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** The launcher starts; the document's row in its list is tapped: the document's screen. */
	public static DocumentActivity fromLauncher(long docId) throws InterruptedException {
		MainMenuActivity main = AccountScreensTest.start(MainMenuActivity.class, new Intent());
		shadowOf(main).clearNextStartedActivities(); // the first start's guide, left aside
		AccountScreensTest.until(() -> SyncJobsTest.docs(main).getAdapter() != null && SyncJobsTest.docs(main).getAdapter().getCount() > 0);
		AbsListView docs = SyncJobsTest.docs(main);
		for (int i = 0; i < docs.getAdapter().getCount(); i++) {
			if (docs.getAdapter().getItemId(i) == docId) {
				docs.performItemClick(null, i, docId);
			}
		}
		return AccountScreensTest.start(DocumentActivity.class, AccountScreensTest.next(main, DocumentActivity.class));
	}

	/** The banner shows the house ads that ship with the app; a tap opens the ad's page in the store. */
	@Test
	public void theBannerShowsTheHouseAdsAndATapOpensTheStore() throws Exception {
		DocumentActivity screen = fromLauncher(ContentUris.parseId(Logger.createDoc(app, "Notes")));
		PelrofenAdView banner = (PelrofenAdView) screen.findViewById(R.id.adView);
		AccountScreensTest.until(() -> banner.getChildCount() == 3);
		banner.getChildAt(0).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://search?q=camcard", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
	}
}
