/*
 * One pending bitmap load for one view: the worker calls fetchBitmap to decode and cache, then the
 * main thread calls deliverToView to read the cached bitmap and pass it to the callback. After
 * cancel, both steps do nothing.
 */
package com.pelrofen.camscanner.bitmapcache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapLoadTask {
	final BitmapCacheLoader owner;
	private Object key;
	/**
	 * Held weakly so a queued task does not keep a discarded view alive; delivery stops once the
	 * view has been collected.
	 */
	private final WeakReference<ImageView> imageRef;
	private Object source;
	private boolean cancelled;
	private BitmapLoadCallback callback;

	public BitmapLoadTask(BitmapCacheLoader owner, Object id,
			ImageView imageView, Object source, BitmapLoadCallback callback) {
		this.owner = owner;
		cancelled = false;
		imageRef = new WeakReference<>(imageView);
		this.callback = callback;
		this.key = id;
		this.source = source;
	}

	public void cancel() {
		cancelled = true;
	}

	public void fetchBitmap() {
		if (callback == null || cancelled)
			return;
		Bitmap bitmap = callback.decode(source);
		if (bitmap != null) {
			owner.putBitmap(key, bitmap);
		}
	}

	public void deliverToView() {
		if (cancelled)
			return;
		ImageView imageView = (imageRef == null) ? null : imageRef.get();
		if (imageView == null)
			return;

		Bitmap bitmap = (owner.bitmapCache == null) ? null : (Bitmap) owner.bitmapCache
				.get(key);

		if (cancelled || callback == null)
			return;
		callback.onBitmapLoaded(bitmap, imageView);
	}
}
