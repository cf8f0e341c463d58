/*
 * LruCache whose entries are measured in bytes per bitmap, so the limit passed to the constructor
 * is a byte budget.
 */
package com.pelrofen.camscanner.bitmapcache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class SizedBitmapCache extends LruCache {
	final BitmapCacheLoader owner;

	SizedBitmapCache(BitmapCacheLoader owner, int cacheSize) {
		super(cacheSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return bitmapByteSize(key, (Bitmap) value);
	}

	/**
	 * Bytes per row times rows; a 1000x1000 ARGB_8888 bitmap has 4000-byte rows and counts as
	 * 4,000,000.
	 */
	protected int bitmapByteSize(Object id, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
