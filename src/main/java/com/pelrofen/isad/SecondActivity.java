package com.pelrofen.isad;

import android.app.Activity;
import android.os.Bundle;

/**
 * Second test screen: one ad banner, which takes the ads the first screen cached.
 */
public class SecondActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new PelrofenAdView(this));
	}
}
