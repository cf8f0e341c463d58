package com.pelrofen.camscanner;

import android.os.Bundle;

import com.pelrofen.camscanner.fragment.ImagePageViewFragment;

/**
 * The page viewer: the pages of the document in the intent's data, from the page in
 * ImagePageViewFragment.EXTRA_POSITION.
 */
public class ImagePageViewActivity extends BaseActionbarActivity {
	private ImagePageViewFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_main);
		if (savedInstanceState == null) {
			fragment = new ImagePageViewFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		} else {
			fragment = (ImagePageViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		}
	}

	@Override
	public void onBackPressed() {
		if (!fragment.handleBack()) {
			super.onBackPressed();
		}
	}
}
