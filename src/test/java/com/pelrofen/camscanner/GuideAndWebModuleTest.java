/*
 * Drives the first-start guide and the launcher's web modules through their views under
 * Robolectric. The guide test pages a ViewPager and checks that the start view shows only on its
 * last page, and that tapping it finishes the guide and records the shown flag. The web module
 * test runs a local CloudServer and logs in so the module list is fetched. It then opens the right
 * drawer, taps a module and inspects the WebView's loaded URL and its client. A second login
 * checks that the server's icon count does not grow.
 */
package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.api.ApiClient;
import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.server.CloudServer;
import com.pelrofen.tsapp.AccountScreensTest;
import com.pelrofen.tsapp.SyncSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide of the first start and the web modules of the right drawer. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndWebModuleTest {
	@Test
	public void guidePagesThroughToItsStartButton() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		View start = guide.findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		// The check comes before each move, so pages 0 and 1 are each seen with the start view
		// hidden; only after the final move to page 2 is it expected to be visible.
		for (int page = 1; page < 3; page++) {
			assertEquals(View.GONE, start.getVisibility());
			pager.setCurrentItem(page);
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		// Going back to page 0 hides it again, so visibility follows the current page rather than
		// staying on once shown.
		pager.setCurrentItem(0);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		// Tapping start on the last page both finishes the activity and stores KEY_SHOWN as true
		// in the default preferences.
		start.performClick();
		assertTrue(guide.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean(GuideActivity.KEY_SHOWN, false));
	}

	/**
	 * A login fetches the web modules: the launcher's right drawer shows them with their icons, a tap opens the module's page
	 * on the server with the app's language, product and token, and its links stay inside; a login again with the same
	 * version of the modules downloads nothing again.
	 */
	@Test
	public void webModuleOpensItsPageAndKeepsLinksInside() throws Exception {
		// Started before the try, so the finally stops it whatever the assertions do.
		CloudServer server = CloudServer.start();
		try {
			AccountScreensTest.appStarted();
			// With the guide already marked as shown, the launcher started below is not left
			// behind a guide screen.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(GuideActivity.KEY_SHOWN, true).commit();
			String email = AccountScreensTest.newEmail();
			AccountScreensTest.fromLogin(email, "secret1", R.id.login_btn, -1, SyncSettingActivity.class);
			AccountScreensTest.ended("queryExpandModuleList"); // the web modules' refresh that a login starts
			// The first login fetches three icons; the same total after the second login shows
			// that an unchanged module version downloads nothing.
			assertEquals(3, server.iconsServed);
			MainMenuActivity main = AccountScreensTest.start(MainMenuActivity.class, new Intent(Intent.ACTION_MAIN));
			// Each idle lets the main looper run the posted work, first the launcher's setup and
			// then the drawer's opening, before the views are read.
			shadowOf(Looper.getMainLooper()).idle();
			main.newMarkIndicator.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, main.findViewById(R.id.right_drawer_empty).getVisibility());
			ViewGroup groups = (ViewGroup) main.findViewById(R.id.lst_right_drawer_content);
			// Two groups in the drawer; the first holds a grid of two modules, and each icon is
			// decoded to a bitmap 48 pixels wide.
			assertEquals(2, groups.getChildCount());
			GridView grid = (GridView) groups.getChildAt(0).findViewById(R.id.grid_expmode_items);
			assertEquals(2, grid.getCount());
			for (int i = 0; i < grid.getCount(); i++) {
				// A null convertView makes the adapter build a fresh row for each position.
				ImageView icon = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_expdmode_item);
				assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
			}
			View first = grid.getAdapter().getView(0, null, grid);
			grid.performItemClick(first, 0, 0);
			ExpandModuleViewActivity page = AccountScreensTest.start(ExpandModuleViewActivity.class, AccountScreensTest.next(main, ExpandModuleViewActivity.class));
			WebView web = (WebView) page.findViewById(R.id.webView);
			String url = shadowOf(web).getLastLoadedUrl();
			// Only the prefix is compared, so parameters after the token still pass; the URL is
			// passed as the failure message.
			assertTrue(url, url.startsWith(server.url() + "/app/module/1?language=" + ExpandUtil.getLanguageCode() + "&product=camscanner&token=" + ApiClient.getToken()));
			assertEquals(((TextView) first.findViewById(R.id.txt_expdmode_item)).getText().toString(), page.getSupportActionBar().getTitle());
			// The client returns true and loads the link itself in the same WebView, which is what
			// keeps navigation inside the page.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/app/module/2"));
			assertEquals(server.url() + "/app/module/2", shadowOf(web).getLastLoadedUrl());

			// Clearing the session forces a real second login, which starts the module refresh
			// again.
			ApiClient.clearSession();
			AccountScreensTest.fromLogin(email, "secret1", R.id.login_btn, -1, SyncSettingActivity.class);
			AccountScreensTest.ended("queryExpandModuleList");
			assertEquals(3, server.iconsServed);
		} finally {
			server.stop();
		}
	}
}
