/*
 * Records a house-ad click from the document screen. The raw ad id goes to the tracker first, then
 * it is parsed and logged as a number after the 13300 code.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.isad.AdTextCallback;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class DocumentAdClickListener implements AdTextCallback {
	final DocumentFragment fragment;

	DocumentAdClickListener(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String adId) {
		TrackerUtil.sendEvent2(this.fragment.activity, "DocumentFragment", "HouseAd Click", "Document Activity click houseAd id = " + adId, 13300L);

		int adIdValue;
		try {
			// A non-numeric id such as "abc" prints the stack trace and returns before either
			// ActionLogger call, though the tracker event has already been sent.
			adIdValue = Integer.valueOf(adId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}

		ActionLogger.log(13300);
		ActionLogger.log(adIdValue);
	}
}
