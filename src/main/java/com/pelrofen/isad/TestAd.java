package com.pelrofen.isad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Test screen of the ad banner: the banner over a button. The button and a tap on the screen
 * reload the ads; the menu opens a second screen with a banner of its own.
 */
public class TestAd extends Activity {
	PelrofenAdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		adView = new PelrofenAdView(this);
		layout.addView(adView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Button reload = new Button(this);
		reload.setText("Reload");
		reload.setOnClickListener(new TestAdButtonListener(this));
		layout.addView(reload);
		layout.setOnClickListener(new TestAdViewListener(this));
		setContentView(layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Second").setOnMenuItemClickListener(new TestAdMenuListener(this));
		return true;
	}

	/** Drops the cached ads and the banner's views and loads the ads again. */
	void handleClick() {
		adView.clearCache();
		adView.removeAllViews();
		adView.refreshAds();
	}
}
