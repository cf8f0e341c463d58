package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.LoginActivity;

/**
 * Starts the outside pages that screens send the user to: the app's store page (to rate it), a
 * web page, and the sign-in screen.
 */
public class ShareLauncher {
	public static void launch(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		start(context, intent);
	}

	public static void openWebPage(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void startLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.warn("ShareLauncher", "nothing opens " + intent.getData());
		}
	}
}
