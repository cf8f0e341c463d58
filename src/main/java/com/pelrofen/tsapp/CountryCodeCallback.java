/*
 * Callback that receives the TextItem a user picked from a country-code list.
 */
package com.pelrofen.tsapp;

import com.pelrofen.settings.TextItem;

public interface CountryCodeCallback {
	void onCountrySelected(TextItem item);
}
