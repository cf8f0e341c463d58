/*
 * Wraps a native ink library that draws pen strokes onto a decoded image handle, along with
 * helpers that reshape stroke data for it. The static initializer loads the library once. If
 * loading fails, drawLines returns false instead of calling native code. getInkPenRecordInfo
 * prepares input for it: points are widened into triples by insertInternal2Points, and colors are
 * repacked to ARGB by RGBA2ARGB.
 */
package com.pelrofen.inkcore;

import android.graphics.Color;

import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;

public class InkEngine {
    private static final String TAG = "InkEngine";
    public static final float DEFAULT_DPI = 264.0f;
    public static final float DEFAULT_SCALE = 1.0f;
    private static boolean initSuccess = true;
    static {
        try {
            // Loads by absolute path from Constants. An UnsatisfiedLinkError is logged and
            // recorded in initSuccess rather than aborting class initialization, so later
            // drawLines calls just return false.
            System.load(Constants.inkEnginePath);
            initSuccess = true;
        } catch (UnsatisfiedLinkError err) {
            initSuccess = false;
            Logger.error(TAG, err);
        }
    }

    public static boolean drawLines(int imageHandle, InkPenRecord[] records, int size, float xdpi, float ydpi, float scale) {
        if (!initSuccess) {
            return false;
        }
        Logger.debug(TAG, "xDpi " + xdpi + " scale " + scale);
        // Rejects a non-positive handle and any mismatch between size and the array length, so
        // native code receives size equal to the record count.
        if (imageHandle <= 0 || records == null || size <= 0 || records.length != size) {
            return false;
        }
        return native_drawLines(imageHandle, records, size, xdpi, ydpi, scale);
    }
    private static native boolean native_drawLines(int imageHandle, InkPenRecord[] records, int size, float xdpi, float ydpi, float scale);
    public static native boolean native_drawText(int imageHandle, String content, int length, float x, float y, float size, int encodedColor, float[] returnRegion);
    /**
     * Turns flat x,y pairs into x,y,0 triples: {10,20,30,40} becomes {10,20,0,30,40,0}. An odd
     * length drops the last value, an empty array gives an empty array, and null gives null.
     */
    public static int[] insertInternal2Points(int[] records) {
        if (records != null) {
            int pointNumber = records.length;
            if (pointNumber % 2 != 0) {
                // drop the unpaired trailing value
                pointNumber = records.length - 1;
                Logger.info(TAG, "error point number " + records.length);
            }
            int newSize = pointNumber * 3 / 2;
            int[] newRecords = new int[newSize];
            for (int i = 0; i < pointNumber; i += 2) {
                int newIndex = i * 3 / 2;
                newRecords[newIndex] = records[i];
                newRecords[newIndex + 1] = records[i + 1];
                newRecords[newIndex + 2] = 0;
            }
            return newRecords;
        }

        return null;
    }

    /**
     * Reads the ARGB channels and passes them to Color.argb shifted by one slot, so they come out
     * in R,G,B,A order: 0x44112233 becomes 0x11223344.
     */
    public static int ARGB2RGBA(int encodedColor) {
        int red = Color.red(encodedColor);
        int green = Color.green(encodedColor);
        int blue = Color.blue(encodedColor);
        int alpha = Color.alpha(encodedColor);
        return Color.argb(red, green, blue, alpha);
    }

    /**
     * Inverse of ARGB2RGBA. On an RGBA int, Color's getters read alpha=R, red=G, green=B, blue=A,
     * and the argb call puts them back in place, so 0x11223344 becomes 0x44112233.
     */
    public static int RGBA2ARGB(int encodedColor) {
        int red = Color.red(encodedColor);
        int green = Color.green(encodedColor);
        int blue = Color.blue(encodedColor);
        int alpha = Color.alpha(encodedColor);
        return Color.argb(blue, alpha, red, green);
    }
}
