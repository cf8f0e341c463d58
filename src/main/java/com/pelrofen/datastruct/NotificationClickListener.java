/*
 * Button listener for the plain notification. It logs action 20002 and a tracker event, then opens
 * the jump URL with a VIEW intent. If building or starting that intent throws, for example
 * ActivityNotFoundException when no activity handles the URI, it retries with the second jump URL.
 * A failure there is only printed.
 */
package com.pelrofen.datastruct;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class NotificationClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final Notification2 notification;

	NotificationClickListener(Activity activity, Notification2 notification) {
		this.activity = activity;
		this.notification = notification;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActionLogger.log(20002);
		TrackerUtil.sendEvent2(activity, "MainMenuActivity", "Button Action", "MainMenuActivity click to view notification", 20002L);
		try {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(notification.getJumpUrl()));
			activity.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(notification.getJumpUrl2()));
				activity.startActivity(intent);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
}
