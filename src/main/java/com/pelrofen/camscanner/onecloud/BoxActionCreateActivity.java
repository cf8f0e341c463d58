package com.pelrofen.camscanner.onecloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Box asks for a new file: a new scan starts in the camera, with Box's request (EXTRA_ONE_CLOUD)
 * passed along.
 */
public class BoxActionCreateActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent capture = new Intent().setClassName(this, "com.pelrofen.camscanner.CaptureActivity");
		capture.putExtra("EXTRA_ONE_CLOUD", (android.os.Parcelable) getIntent().getParcelableExtra("EXTRA_ONE_CLOUD"));
		startActivity(capture);
		finish();
	}
}
