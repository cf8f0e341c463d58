/*
 * Cancel listener for the plain notification dialog. When the dialog is cancelled it logs action
 * 20001 and sends the same code as a tracker event for the given activity.
 */
package com.pelrofen.datastruct;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

class NotificationCancelListener implements DialogInterface.OnCancelListener {
	private final Activity activity;

	NotificationCancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.debug("showPureNotification", "EVENT_MAIN_PURE_NOTIFICATION_CANCEL");
		ActionLogger.log(20001);
		TrackerUtil.sendEvent2(activity, "MainMenuActivity", "Button Action", "MainMenuActivity click to view cancel", 20001L);
	}
}
