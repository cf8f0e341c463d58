package com.pelrofen.isad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Demo of the ad banner: the banner, a button and a label that reload it, and a menu item that
 * opens a second screen with its own banner.
 */
public class TestAd extends Activity {
	PelrofenAdView adView;
	TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		adView = new PelrofenAdView(this);
		layout.addView(adView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Button button = new Button(this);
		button.setText("Reload");
		button.setOnClickListener(new TestAdButtonListener(this));
		layout.addView(button);
		state = new TextView(this);
		state.setOnClickListener(new TestAdViewListener(this));
		layout.addView(state);
		setContentView(layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Second").setOnMenuItemClickListener(new TestAdMenuListener(this));
		return true;
	}

	/** Drops the cached ads and loads them again; the label tells whether the ads are hidden now. */
	void handleClick() {
		adView.clearCache();
		adView.removeAllViews();
		adView.refreshAds();
		state.setText(PelrofenAdView.isHidden(this) ? "hidden" : "shown");
	}
}
