package com.pelrofen.camscanner;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * A mail to send: subject, body and recipient, and the context that sends it.
 */
public class ShareDocument {
	public String subject;
	public StringBuilder body = new StringBuilder();
	public String recipient;
	public Context context;

	/**
	 * The developer option that finishes every activity as soon as the user leaves it (1 when on).
	 */
	public static int getAlwaysFinishActivities(ContentResolver resolver) {
		return Settings.Global.getInt(resolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
	}
}
