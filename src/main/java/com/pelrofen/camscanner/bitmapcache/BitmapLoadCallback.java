/*
 * decode runs on the loader's worker thread, onLoadStarted on the caller's thread, and
 * onBitmapLoaded on the main thread with a bitmap that may be null.
 */
package com.pelrofen.camscanner.bitmapcache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapLoadCallback<T> {
	Bitmap decode(T imageSource);

	void onBitmapLoaded(Bitmap bitmap, ImageView imageView);

	void onLoadStarted(ImageView imageView);
}
