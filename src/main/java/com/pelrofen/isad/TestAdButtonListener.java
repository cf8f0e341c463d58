/*
 * Click listener that forwards every click to the TestAd's handleClick.
 */
package com.pelrofen.isad;

import android.view.View;

class TestAdButtonListener implements View.OnClickListener {
	final TestAd testAd;

	TestAdButtonListener(TestAd testAd) {
		this.testAd = testAd;
	}

	public void onClick(View view) {
		testAd.handleClick();
	}
}
