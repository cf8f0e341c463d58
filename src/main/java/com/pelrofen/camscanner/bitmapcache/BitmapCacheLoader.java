/*
 * Loads bitmaps for image views through an in-memory LRU cache and decodes cache misses on its own
 * background looper thread. A call on the UI thread either shows a cached bitmap at once, or tags
 * the view with a task and queues it. The worker drains the queue, stores each decoded bitmap in
 * the cache and posts the task back to the main looper. There the bitmap is read from the cache
 * and handed to the callback. One Handler.Callback serves both loopers, and the scheduled flag
 * keeps at most one load request in flight.
 */
package com.pelrofen.camscanner.bitmapcache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.pelrofen.camscanner.R;
import com.pelrofen.view.ImageViewTouch;
import com.pelrofen.view.ImageViewTouchBase;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BitmapCacheLoader<K, T> extends HandlerThread implements
		Handler.Callback {
	private static final int MSG_LOAD = 1;
	private static final int MSG_DECODE_DONE = 2;
	private static final int MSG_LOAD_ACK = 3;
	private final static int MSG_QUIT = 4;

	/**
	 * View.setTag with an int key needs an id from the app's resources, and a string resource id
	 * meets that.
	 */
	private static final int TAG_KEY = R.string.app_name; // arbitrary but unique

	/**
	 * Set when a load request is sent and cleared after the worker drains the queue, so repeated
	 * loadBitmap calls add to the queue without sending extra requests.
	 */
	private boolean scheduled = false;
	private boolean paused = false;

	/**
	 * Created lazily by putBitmap with cacheSize as its limit in bytes, so it stays null until the
	 * first bitmap is decoded.
	 */
	LruCache<K, Bitmap> bitmapCache;

	private final ConcurrentLinkedQueue pendingQueue = new ConcurrentLinkedQueue();

	private int cacheSize;

	private Handler workerHandler;

	private Handler mainHandler;

	public BitmapCacheLoader(int cacheSize) {
		super("BitmapCacheLoader", 10);
		this.cacheSize = cacheSize;
	}

	/**
	 * Runs on the worker thread, called from BitmapLoadTask.fetchBitmap; null bitmaps are dropped
	 * rather than cached.
	 */
	final void putBitmap(K key, Bitmap bitmap) {
		if (bitmap == null)
			return;
		if (bitmapCache == null) {
			bitmapCache = new SizedBitmapCache(this, cacheSize);
		}
		bitmapCache.put(key, bitmap);
	}

	public void removeBitmap(K id) {
		if (bitmapCache != null) {
			bitmapCache.remove(id);
		}
	}

	/**
	 * The pending queue is emptied only when a cache has already been created.
	 */
	public void clearCache() {
		if (bitmapCache != null) {
			bitmapCache.evictAll();
			pendingQueue.clear();
		}
	}

	// must be called on UI thread
	public void loadBitmap(final K id, final ImageView imageView,
			final T source, BitmapLoadCallback<T> callback) {
		if (imageView == null || id == null)
			return;

		// stop loading if this view is taken
		Object old = imageView.getTag(TAG_KEY);
		if (old != null && old instanceof BitmapLoadTask) {
			BitmapLoadTask task = (BitmapLoadTask) old;
			task.cancel();
			pendingQueue.remove(task);
		}

		final Bitmap cachedImage = (bitmapCache == null) ? null : bitmapCache
				.get(id);
		// A cache hit is shown at once. On a miss a task is queued only when a callback is given;
		// otherwise the view is left as it is.
		if (cachedImage != null) {
			if (imageView instanceof ImageViewTouchBase) {
				RotatableBitmap rotatableBitmap = new RotatableBitmap(
						cachedImage, 0);
				((ImageViewTouch) imageView).setBitmapHolder(rotatableBitmap,
						true);
				// Clearing the tag means a later call on this view finds no task to cancel.
				imageView.setTag(TAG_KEY, null);
			} else {
				imageView.setImageBitmap(cachedImage);
				imageView.setTag(TAG_KEY, null);
			}
			return;
		} else if (callback != null) {
			// let the callback prepare the view while the bitmap loads
			callback.onLoadStarted(imageView);

			BitmapLoadTask task = new BitmapLoadTask(this, id, imageView,
					source, callback);
			imageView.setTag(TAG_KEY, task);
			pendingQueue.add(task);
			scheduleLoad();
		}
	}

	private void scheduleLoad() {
		if (scheduled)
			return;
		scheduled = true;
		ensureThread();
		workerHandler.sendEmptyMessage(MSG_LOAD);
	}

	/**
	 * Starts the thread and builds both handlers on first use; getLooper blocks until the started
	 * thread has prepared its looper, so the worker handler always gets a live looper.
	 */
	private void ensureThread() {
		if (workerHandler != null) {
			return;
		}

		start();
		paused = false;

		workerHandler = new Handler(getLooper(), this);
		mainHandler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages arrive on two threads: MSG_LOAD and MSG_LOAD_ACK are sent through workerHandler
		// and run on the worker, while MSG_DECODE_DONE goes through mainHandler and runs on the
		// main thread.
		switch (msg.what) {
		case MSG_LOAD:
			processQueue();
			scheduled = false;
			// A task added after processQueue's last poll but before scheduled was reset found the
			// flag still set and sent no request; this acknowledgement rechecks the queue so such
			// tasks still get loaded.
			workerHandler.sendEmptyMessage(MSG_LOAD_ACK);
			return true;

		case MSG_LOAD_ACK:
			if (!pendingQueue.isEmpty() && !paused) {
				scheduleLoad();
			}
			return true;

		// Stops the looper and drops cached bitmaps, queued tasks, pending acknowledgements and
		// both handlers.
		case MSG_QUIT:
			quit();
			if (bitmapCache != null) {
				bitmapCache.evictAll();
			}
			pendingQueue.clear();
			workerHandler.removeMessages(MSG_LOAD_ACK);
			workerHandler = null;
			mainHandler = null;
			return true;

		// The bitmap is not carried in the message; deliverToView reads it back from the cache, so
		// an entry evicted in between reaches the callback as null.
		case MSG_DECODE_DONE:
			if (!paused) {
				Object obj = msg.obj;
				if (obj instanceof BitmapLoadTask) {
					((BitmapLoadTask) obj).deliverToView();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Drains the whole queue in one pass on the worker and posts each task to the main thread
	 * right after its decode, so each view can be filled as soon as its own bitmap is ready.
	 */
	private void processQueue() {
		BitmapLoadTask task = (BitmapLoadTask) pendingQueue.poll();

		while (task != null && !paused) {
			task.fetchBitmap();
			mainHandler.sendMessage(mainHandler.obtainMessage(MSG_DECODE_DONE,
					task));
			task = (BitmapLoadTask) pendingQueue.poll();
		}
	}
}
