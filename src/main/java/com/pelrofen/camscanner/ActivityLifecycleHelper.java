/*
 * Base for helpers that receive forwarded activity lifecycle calls. Every hook here does nothing
 * and onActivityResult returns false, so subclasses override only the calls they need.
 */
package com.pelrofen.camscanner;

import android.content.Intent;
import android.os.Bundle;

abstract class ActivityLifecycleHelper {
	final BillingHelpActivity activity;

	ActivityLifecycleHelper(BillingHelpActivity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onPause() {}
	public void onDestroy() {}
	public void onSaveInstanceState(Bundle outState) {}
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
