/*
 * Country-code callback for the register screen: it stores the picked item's name as the code and
 * its text as the country name, shows them together, and logs the choice.
 */
package com.pelrofen.tsapp;

import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TextItem;

class CountryCodeSelectListener implements CountryCodeCallback {
	final RegisterActivity activity;

	CountryCodeSelectListener(final RegisterActivity activityInfo) {
		this.activity = activityInfo;
	}

	@Override
	public void onCountrySelected(TextItem item) {
		activity.countryCode = item.getName();
		activity.countryName = item.getText();
		// Example: code 44 and country UK display as UK(+44).
		activity.phoneAreaView.setText(activity.countryName + "(+"
				+ activity.countryCode + ")");
		Logger.debug("RegisterActivity", "onItemSelected code="
				+ activity.countryCode + " country=" + activity.countryName);
	}

}
