/*
 * Holds one process-wide BitmapCacheLoader keyed by CacheKey and sized from the device memory
 * class. getCache creates it, and the other static methods do nothing until that first call.
 */
package com.pelrofen.camscanner.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ImageView;

public class BitmapCacheManager {

	private static BitmapCacheLoader<CacheKey, ImageSource> cache;

	public static BitmapCacheLoader<CacheKey, ImageSource> getCache(Context context) {
		if (cache == null) {
			cache = new BitmapCacheLoader<CacheKey, ImageSource>(
					calculateCacheSize(context));
		}
		return cache;
	}

	public static void displayBitmap(CacheKey key, ImageView view,
			ImageSource imagePath, BitmapLoadCallback<ImageSource> task) {
		if (cache != null) {
			cache.loadBitmap(key, view, imagePath, task);
		}
	}

	public static void removeEntry(CacheKey key) {
		if (cache != null) {
			cache.removeBitmap(key);
		}
	}

	/**
	 * Drops both key types, 0 and 1, stored for the same id.
	 */
	public static void removeEntries(long id) {
		CacheKey pageKey = new CacheKey(id, 0);
		CacheKey docKey = new CacheKey(id, 1);
		removeEntry(pageKey);
		removeEntry(docKey);
	}

	public static void clearCache() {
		if (cache != null) {
			cache.clearCache();
			System.gc();
		}
	}

	private static int getMemoryClass(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass();
	}

	/**
	 * The memory class is in megabytes, so a class of 64 gives 1024 * 1024 * 64 / 4 = 16,777,216
	 * bytes; with no context the size falls back to 8,388,608 bytes.
	 */
	public static int calculateCacheSize(Context context) {
		if (context == null) {
			return 1024 * 1024 * 8;
		}
		final int memoryClass = getMemoryClass(context);
		// Use 1/4th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memoryClass / 4;
		return cacheSize;
	}
}
