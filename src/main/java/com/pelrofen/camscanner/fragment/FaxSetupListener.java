/*
 * Handles the end of billing setup. On failure it removes message 1, sends message 2 and sets
 * setupDone to false. On success it sets setupDone to true and starts FaxInventoryRunnable on a
 * new thread.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.inappbilling.error.ErrorInfo;
import com.pelrofen.inappbilling.error.OnSetupFinishedListener;
import com.pelrofen.settings.Logger;

class FaxSetupListener implements OnSetupFinishedListener {

	FaxSetupListener(FaxIabChargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSetupFinished(ErrorInfo err) {
		if (err.isFailure()) {
			String message = "IABHelper Setup Failed";

			fragment.handler.removeMessages(1);
			fragment.handler.sendEmptyMessage(2);

			Logger.debug("FaxIabChargeFragment", message);
			fragment.setupDone = false;
			return;
		} else {
			fragment.setupDone = true;
			Thread inventoryThread = new Thread(new FaxInventoryRunnable(this));
			inventoryThread.start();
		}
	}

	final FaxIabChargeFragment fragment;
}
