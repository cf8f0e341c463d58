package com.pelrofen.camscanner.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Screen set-up that several screens share.
 */
public class Util {
	/** The soft keyboard stays hidden when the screen opens. */
	public static void setHiddenKeyboard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/** Whether the Play store app, which store billing goes through, is installed. */
	public static boolean isGooglePlayAvailable(Context context) {
		return DialogHelper.isPackageInstalled(context, "com.android.vending");
	}
}
