// Stands in for the licence verifier that checks an offline activation code against the device:
// no licence key can be had here, so every code is refused.
package com.pelrofen.camscanner.util;

import android.content.Context;

import com.pelrofen.camscanner.ScannerApplication;

public class LicenseVerifier {
	private final Context context;

	public LicenseVerifier(Context context) {
		this.context = context;
	}

	public String getDeviceId() {
		return ScannerApplication.deviceId;
	}

	public boolean verify(String deviceId, String appId, String code, Context context) {
		return false;
	}
}
