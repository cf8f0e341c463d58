/*
 * Menu item listener that starts SecondActivity with TestAd as the context and returns true to
 * mark the click as handled.
 */
package com.pelrofen.isad;

import android.content.Intent;
import android.view.MenuItem;

class TestAdMenuListener implements MenuItem.OnMenuItemClickListener {

	final TestAd testAd;

	TestAdMenuListener(TestAd testAd) {
		this.testAd = testAd;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent(testAd, SecondActivity.class);
		testAd.startActivity(intent);
		return true;
	}
}
