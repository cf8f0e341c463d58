/*
 * Offers init, getToken and setEnabled as no-ops: the two void methods do nothing and getToken
 * returns an empty string.
 */
package com.pelrofen.gcm;

import android.content.Context;

/**
 *         GCM 相关方法均为空实现
 */
public class GcmUtils {
    private static String senderId = "YOUR_GCM_SENDER_ID";

    public static void init(Context context) {

    }

    public static String getToken(Context context) {
        return "";

    }

    public static void setEnabled(Context context, boolean enabled) {

    }

}
