package com.pelrofen.isad;

import android.app.Activity;
import android.os.Bundle;

/**
 * The ad demo's second screen: a banner that reuses the ads already loaded.
 */
public class SecondActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new PelrofenAdView(this));
	}
}
