/*
 * Builds one guide page per image in IMAGES and loads fade-in and fade-out animations. The pager's
 * adapter and page listener are handed the activity itself. pages, pageCount, indicatorView and
 * the two animations are kept as fields rather than locals. Tapping the indicator view records the
 * guide as shown and closes it.
 */
package com.pelrofen.camscanner;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The guide of the first start: its pages are swiped through, and on the last one the start button
 * shows, which leaves the guide for good.
 */
public class GuideActivity extends Activity {
	public static final String KEY_SHOWN = "KEY_GUIDE_SHOWN";
	/**
	 * The array order is the page order, and each entry adds one page.
	 */
	static final int[] IMAGES = { R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3 };
	final ArrayList<View> pages = new ArrayList<View>();
	int pageCount;
	View indicatorView;
	Animation showAnim;
	Animation hideAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_main);
		for (int image : IMAGES) {
			// Inflated with no parent, so the pager gives the page its layout.
			View page = getLayoutInflater().inflate(R.layout.guide_pages_item, null);
			((ImageView) page.findViewById(R.id.guide_pages_image)).setImageResource(image);
			pages.add(page);
		}
		// pageCount always equals IMAGES.length.
		pageCount = pages.size();
		showAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		hideAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		indicatorView = findViewById(R.id.indicator);
		indicatorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// commit writes before finish, so the flag is stored when the guide closes.
				PreferenceManager.getDefaultSharedPreferences(GuideActivity.this).edit().putBoolean(KEY_SHOWN, true).commit();
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guidePages);
		pager.setAdapter(new GuidePagerAdapter(this));
		pager.addOnPageChangeListener(new GuidePageChangeListener(this));
	}
}
