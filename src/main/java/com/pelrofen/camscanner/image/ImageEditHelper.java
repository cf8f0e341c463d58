package com.pelrofen.camscanner.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelrofen.settings.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Page thumbnails, the document's small picture, and the pages that the editor has open.
 */
public class ImageEditHelper {
	private static final String TAG = "ImageEditHelper";
	/** Longer side of a page thumbnail, in pixels. */
	private static final int THUMB_SIZE = 320;
	/** Longer side of a document's picture in the list, in dp. */
	private static final int DOC_THUMB_DP = 150;
	private static final Set<Long> editing = new HashSet<Long>();

	public static synchronized boolean isImageEditing(long imageId) {
		return editing.contains(imageId);
	}

	public static synchronized void finishImageEdit(long imageId) {
		editing.remove(imageId);
	}

	/**
	 * Writes a thumbnail of the image file under the thumb folder and returns its path: null when
	 * the image can't be decoded, "" when the thumbnail can't be written. "abc.jpg" gives
	 * "abc_thumb.jpg", apart from "abc.jpg", which holds the page's ink backup there.
	 */
	public static String createThumbData(String file) {
		int[] size = Logger.getSize(file);
		if (size == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(size[0], size[1]) / (options.inSampleSize * 2) >= THUMB_SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		if (bitmap == null) {
			return null;
		}
		Bitmap thumb = fit(bitmap, THUMB_SIZE);
		String name = Logger.getFileName(file);
		int dot = name.lastIndexOf('.');
		String path = Logger.thumbRoot + (dot > 0 ? name.substring(0, dot) : name) + "_thumb.jpg";
		new File(Logger.thumbRoot).mkdirs();
		try (OutputStream out = new FileOutputStream(path)) {
			if (!thumb.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				path = "";
			}
		} catch (IOException e) {
			Logger.error(TAG, e);
			path = "";
		}
		thumb.recycle();
		return path;
	}

	/**
	 * The document's picture: the bitmap shrunk to DOC_THUMB_DP on its longer side (the given
	 * bitmap is recycled when a new one is made), or the bitmap itself when it is small enough.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, Context context) {
		return fit(bitmap, Math.round(DOC_THUMB_DP * context.getResources().getDisplayMetrics().density));
	}

	private static Bitmap fit(Bitmap bitmap, int max) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (Math.max(w, h) <= max) {
			return bitmap;
		}
		float scale = (float) max / Math.max(w, h);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
