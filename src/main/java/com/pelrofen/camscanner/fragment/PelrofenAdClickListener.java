/*
 * Records an ad click. The tracker event is always sent, but the two ActionLogger entries are
 * logged only when the id parses as an int.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.isad.AdTextCallback;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class PelrofenAdClickListener implements AdTextCallback {
	final ShareDocFragment fragment;

	PelrofenAdClickListener(ShareDocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String id) {
		TrackerUtil.sendEvent2(fragment.activity, "DocumentFragment", "PelrofenAd Click",
				"Document Activity click pelrofenAd id = " + id, 13300L);
		int adid;
		try {
			adid = Integer.valueOf(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		ActionLogger.log(13300);
		ActionLogger.log(adid);
	}
}
