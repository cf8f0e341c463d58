/*
 * Sends a push broadcast carrying a JSON message to the app under Robolectric, then follows the
 * notification it posts: its title, the main-screen intent behind it, and the dialog that screen
 * shows when launched with that intent.
 */
package com.pelrofen.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.app.R$id;
import com.pelrofen.camscanner.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** A push message comes as a notification; tapping it opens the main screen with its dialog. */
	@Test
	public void pushMessageShowsItsNotificationThenItsDialogInTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits delivery to this app's receivers; the JSON carries the title and
		// abstract shown later, and its action sets open and show-dlg to 1.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("msg", "{\"title\":\"New feature\",\"abstract\":\"Scan to Word is here\","
						+ "\"action\":{\"open\":1,\"show-dlg\":1}}");
		app.sendBroadcast(push);
		// Idling runs the receiver before the notification is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is expected under id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("New feature", shadowOf(notification).getContentTitle());
		// The PendingIntent's saved intent is the one a tap would start.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainMenuActivity.class.getName(), open.getComponent().getClassName());

		Robolectric.buildActivity(MainMenuActivity.class, open).setup();
		CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("New feature", ((TextView) dialog.findViewById(R$id.label_title)).getText().toString());
		assertEquals("Scan to Word is here", ((TextView) dialog.findViewById(R$id.message_panel)).getText().toString());
	}
}
