package com.pelrofen.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide of the first start and the page of a web module. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndWebModuleTest {
	@Test
	public void guidePagesThroughToItsStartButton() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		View start = guide.findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 1; page < 3; page++) {
			assertEquals(View.GONE, start.getVisibility());
			pager.setCurrentItem(page);
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		start.performClick();
		assertTrue(guide.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean(GuideActivity.KEY_SHOWN, false));
	}

	@Test
	public void webModuleOpensItsPageAndKeepsLinksInside() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandModuleViewActivity.class)
				.putExtra("targeturl", "https://apps.example/star?lang=en").putExtra("tagetkfkalabel", "App star");
		ExpandModuleViewActivity page = Robolectric.buildActivity(ExpandModuleViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("https://apps.example/star?lang=en", shadowOf(web).getLastLoadedUrl());
		assertEquals("App star", page.getSupportActionBar().getTitle());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://apps.example/next"));
		assertEquals("https://apps.example/next", shadowOf(web).getLastLoadedUrl());
	}
}
