/*
 * Click listener for a view that forwards each click to handleClick on TestAd.
 */
package com.pelrofen.isad;

import android.view.View;

class TestAdViewListener implements View.OnClickListener {

	final TestAd testAd;

	TestAdViewListener(TestAd testAd) {
		this.testAd = testAd;
	}

	public void onClick(View view) {
		testAd.handleClick();
	}

}
