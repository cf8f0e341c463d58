/*
 * UI-thread step of BillingCheckTask that shows the host activity's progress dialog and returns
 * quietly if showing it throws.
 */
package com.pelrofen.camscanner;

class ShowProgressRunnable implements Runnable{
	
	final BillingCheckTask task;
	ShowProgressRunnable(BillingCheckTask billingchecktask) {
		task = billingchecktask;
	}
	
	public void run() {
		try {
			task.host.activity2.progressDialog.show();
		} catch (Exception exception) {
			return;
		}
	}
}
