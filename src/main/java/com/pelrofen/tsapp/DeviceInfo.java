/*
 * Holds a user agent string built once from "Android-" and the device's Build.MODEL.
 */
package com.pelrofen.tsapp;

import android.os.Build;

public class DeviceInfo {
    public static final String userAgent = "Android-" + Build.MODEL;
}
