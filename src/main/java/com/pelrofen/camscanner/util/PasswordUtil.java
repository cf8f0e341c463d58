package com.pelrofen.camscanner.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.settings.Logger;

/**
 * The documents' password, which the settings keep encrypted with the device id (or, after a
 * restore, with the device id it was made on).
 */
public class PasswordUtil {
	/** True when the text is the password. */
	public static boolean verifyPassword(Context context, String text) {
		String stored = Logger.getPassword(context);
		if (stored.length() == 0) {
			return false;
		}
		String previousDevice = PreferenceManager.getDefaultSharedPreferences(context).getString("PreDeviceId", "");
		for (String key : new String[] {ScannerApplication.deviceId, previousDevice}) {
			try {
				if (text.equals(CipherSelector.decrypt(key, stored))) {
					return true;
				}
			} catch (Exception e) {
				Logger.debug("PasswordUtil", "verifyPassword", e);
			}
		}
		return false;
	}
}
