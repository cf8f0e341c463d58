// Stands in for the licence server that activates a code online: it grants no licence, so every
// code gets no activation (null).
package com.pelrofen.camscanner.util;

import android.content.Context;

public class OnlineActivator {
	public static String activate(Context context, String code) {
		return null;
	}
}
