/*
 * Copies the country picked in a selector into the owning find-password screen: the item's name
 * becomes the dialing code, its text the country name, and the area label shows both.
 */
package com.pelrofen.tsapp;

import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TextItem;

/**
 * 设置国家
 */
class CountryCodeListener implements CountryCodeCallback {

    final FindPasswordActivity activity;

    CountryCodeListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    public void onCountrySelected(TextItem txtItem) {
        this.activity.phoneCountryCode = txtItem.getName();
        this.activity.phoneCountryName = txtItem.getText();
        // The label puts the name before the code, e.g. name "Canada" and code "1" give
        // "Canada(+1)".
        this.activity.phoneCountryArea.setText(new StringBuilder(String.valueOf(this.activity.phoneCountryName)).append("(+").append(this.activity.phoneCountryCode).append(")").toString());
        Logger.debug("FindPasswordActivity", "onItemSelected code=" + this.activity.phoneCountryCode + " country=" + this.activity.phoneCountryName);
    }
}
