/*
 * Holds static image size limits and switches, plus a maximum bitmap width kept in the default
 * SharedPreferences under the key MAX_BITMAP_WIDTH.
 */
package com.pelrofen.camscanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

public class ImageLimits {
	public static boolean enabled = true;
	
	public static boolean forceCompress = false;
	
	public static boolean showTips = false;
	
	public static boolean debugMode = false;
		
	public static int maxWidth = 800;
	
	public static int maxHeight = 1280;
	
	public static int maxPixels = 1638400;
	
	public static int maxSize = 2048;

	public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	
	public static void setMaxBitmapWidth(Context context, int maxWidth)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// commit writes the value before returning, so a following getMaxBitmapWidth sees it.
		editor.putInt("MAX_BITMAP_WIDTH", maxWidth).commit();
	}

	public static int getMaxBitmapWidth(Context context) {
		int defaultWidth = 2048;
		// Example: a stored 1024 gives 2048, a stored 4096 gives 4096, and no stored value gives
		// the default 2048.
		int width = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("MAX_BITMAP_WIDTH", defaultWidth);
		
		// The max bitmap width is never less than 2048.
		return Math.max(defaultWidth, width);
	}

}
