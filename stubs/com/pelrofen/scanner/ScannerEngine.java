// Stands in for libscanner.so, the native scanner engine (its JNI symbols name this class, so the
// name stays). Images live in a table of Bitmaps under int handles; the rest is plain geometry and
// pixel arithmetic.
package com.pelrofen.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ScannerEngine {
	private static final String TAG = "ScannerEngine";
	private static final Map<Integer, Bitmap> images = new HashMap<>();
	private static int lastHandle;
	private static int logLevel;

	/** Told how far a long job has come; a false answer asks the engine to stop. */
	public interface ScannerProcessListener {
		boolean onProcess(int current, int progress);
	}

	/** 0 logs nothing; above 0 failures are logged. */
	public static void setLogLevel(int level) {
		logLevel = level;
	}

	/**
	 * Decodes the file into a mutable image and returns its handle (above 0), or -1. The mode is
	 * the engine's colour mode; every image is held as ARGB_8888 here.
	 */
	public static synchronized int decodeImageS(String path, int mode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			fail("decode " + path);
			return -1;
		}
		images.put(++lastHandle, bitmap);
		return lastHandle;
	}

	/** The image under a handle, for the ink engine's stand-in; null when there is none. */
	public static synchronized Bitmap getImage(int handle) {
		return images.get(handle);
	}

	public static synchronized void releaseImageS(int handle) {
		Bitmap bitmap = images.remove(handle);
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/** Writes the image as a JPEG and releases the handle. 0 on success, -1 on failure. */
	public static int encodeImageS(int handle, String path, int quality) {
		Bitmap bitmap = getImage(handle);
		int result = bitmap != null && writeJpeg(bitmap, path, quality) ? 0 : -1;
		releaseImageS(handle);
		return result;
	}

	/**
	 * Turns the image clockwise by rotation degrees, scales it and writes it to outPath, or over
	 * path when outPath is null. 0 on success, -1 on failure.
	 */
	public static int scaleImage(String path, int rotation, float scale, int quality, String outPath) {
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			fail("decode " + path);
			return -1;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		matrix.postScale(scale, scale);
		Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		boolean written = writeJpeg(out, outPath != null ? outPath : path, quality);
		if (out != bitmap) {
			out.recycle();
		}
		bitmap.recycle();
		return written ? 0 : -1;
	}

	/**
	 * Moves the edge of the quad bound nearest to point so that it runs through point, keeping
	 * its direction; its two corners slide along the neighbouring edges. The new quad goes to
	 * out. Returns 0, or -1 when the result would not be a convex quad with edges of at least
	 * radius.
	 */
	public static int adjustBound(int[] bound, int[] point, int[] out, int radius) {
		int edge = 0;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			double d = segmentDistance(bound, i, (i + 1) % 4, point[0], point[1]);
			if (d < best) {
				best = d;
				edge = i;
			}
		}
		int a = edge, b = (edge + 1) % 4, before = (edge + 3) % 4, after = (edge + 2) % 4;
		double dx = bound[2 * b] - bound[2 * a], dy = bound[2 * b + 1] - bound[2 * a + 1];
		double[] pa = intersect(point[0], point[1], dx, dy, bound, before, a);
		double[] pb = intersect(point[0], point[1], dx, dy, bound, after, b);
		if (pa == null || pb == null) {
			return -1;
		}
		int[] moved = bound.clone();
		moved[2 * a] = (int) Math.round(pa[0]);
		moved[2 * a + 1] = (int) Math.round(pa[1]);
		moved[2 * b] = (int) Math.round(pb[0]);
		moved[2 * b + 1] = (int) Math.round(pb[1]);
		if (!isConvex(moved)) {
			return -1;
		}
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			if (Math.hypot(moved[2 * j] - moved[2 * i], moved[2 * j + 1] - moved[2 * i + 1]) < radius) {
				return -1;
			}
		}
		System.arraycopy(moved, 0, out, 0, 8);
		return 0;
	}

	/** 1 when the four corners lie in the width x height image and make a convex quad, else 0. */
	public static int isValidRect(int[] bound, int width, int height) {
		if (bound == null || bound.length < 8) {
			return 0;
		}
		for (int i = 0; i < 8; i += 2) {
			if (bound[i] < 0 || bound[i] > width || bound[i + 1] < 0 || bound[i + 1] > height) {
				return 0;
			}
		}
		return isConvex(bound) ? 1 : 0;
	}

	/**
	 * Size {width, height} of the page that the quad flattens to: the longer of each pair of
	 * opposite edges, swapped for a quarter turn. Null for a missing quad.
	 */
	public static int[] nativeDewarpImagePlaneForSize(int rotation, int width, int height, int[] bound) {
		if (bound == null || bound.length < 8) {
			return null;
		}
		int w = (int) Math.round(Math.max(length(bound, 0, 1), length(bound, 3, 2)));
		int h = (int) Math.round(Math.max(length(bound, 1, 2), length(bound, 0, 3)));
		return rotation % 180 == 0 ? new int[] { w, h } : new int[] { h, w };
	}

	/**
	 * Corners of the page in the image (top left, top right, bottom right, bottom left): the
	 * outermost of the pixels brighter than the image's mean, on a grid of about 256 a side. Null
	 * without an image.
	 */
	public static int[] detectBorderS(int handle) {
		Bitmap bitmap = getImage(handle);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight(), step = Math.max(1, Math.max(w, h) / 256);
		long sum = 0, n = 0;
		for (int y = 0; y < h; y += step) {
			for (int x = 0; x < w; x += step, n++) {
				sum += luma(bitmap.getPixel(x, y));
			}
		}
		// the corners lie furthest along x+y (top left, bottom right) and x-y (top right, bottom left)
		int[] bound = null;
		for (int y = 0; y < h; y += step) {
			for (int x = 0; x < w; x += step) {
				if (luma(bitmap.getPixel(x, y)) * n > sum) {
					if (bound == null) {
						bound = new int[] { x, y, x, y, x, y, x, y };
					}
					corners(bound, x, y);
				}
			}
		}
		return bound;
	}

	/**
	 * Cuts the quad out of the image and flattens it to the size nativeDewarpImagePlaneForSize
	 * gives, its corners first put in detectBorderS's order, in whatever order they come. Each
	 * pixel is taken from its place between the four corners, read and written as pixels (so the
	 * host's graphics need draw nothing). 0, or -1 without an image.
	 */
	public static synchronized int trimImageS(int handle, int[] given) {
		Bitmap bitmap = images.get(handle);
		int[] bound = given.clone();
		for (int i = 0; i < 8; i += 2) {
			corners(bound, given[i], given[i + 1]);
		}
		int[] size = bitmap == null ? null : nativeDewarpImagePlaneForSize(0, bitmap.getWidth(), bitmap.getHeight(), bound);
		if (size == null || size[0] < 1 || size[1] < 1) {
			return -1;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] in = new int[w * h], out = new int[size[0] * size[1]];
		bitmap.getPixels(in, 0, w, 0, 0, w, h);
		for (int v = 0; v < size[1]; v++) {
			for (int u = 0; u < size[0]; u++) {
				float s = (u + 0.5f) / size[0], t = (v + 0.5f) / size[1];
				float x = (1 - s) * (1 - t) * bound[0] + s * (1 - t) * bound[2] + s * t * bound[4] + (1 - s) * t * bound[6];
				float y = (1 - s) * (1 - t) * bound[1] + s * (1 - t) * bound[3] + s * t * bound[5] + (1 - s) * t * bound[7];
				out[v * size[0] + u] = in[Math.min(h - 1, Math.max(0, (int) y)) * w + Math.min(w - 1, Math.max(0, (int) x))];
			}
		}
		Bitmap page = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
		page.setPixels(out, 0, size[0], 0, 0, size[0], size[1]);
		images.put(handle, page);
		bitmap.recycle();
		return 0;
	}

	/**
	 * Enhances the image in the mode's way (ScannerUtils.ENHANCE_MODE_*): no enhancing leaves it;
	 * grey and black-and-white take the brightness, black-and-white cut at its mean; the others
	 * stretch the darkest and brightest 1% to black and white, magic and auto also lightening the
	 * middle. The listener hears the rows done and the percent after each tenth of the rows; a
	 * false answer stops the work with -1. 0 when done, -1 without an image.
	 */
	public static int enhanceImageS(int handle, int mode, ScannerProcessListener listener) {
		Bitmap bitmap = getImage(handle);
		if (bitmap == null) {
			return -1;
		}
		if (mode == ScannerUtils.ENHANCE_MODE_NO_ENHANCE) {
			return listener.onProcess(0, 100) ? 0 : -1;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] row = new int[w], hist = new int[256];
		long sum = 0;
		for (int y = 0; y < h; y++) {
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			for (int c : row) {
				hist[luma(c)]++;
				sum += luma(c);
			}
		}
		int lo = 0, hi = 255, mean = (int) (sum / ((long) w * h)), seen = 0;
		for (int v = 0; v < 256; v++) {
			seen += hist[v];
			if (seen * 100L <= (long) w * h) {
				lo = v;
			}
			if (seen * 100L < 99L * w * h) {
				hi = v + 1;
			}
		}
		boolean gray = mode == ScannerUtils.ENHANCE_MODE_GRAY;
		boolean bw = mode == ScannerUtils.ENHANCE_MODE_BLACK_WHITE || mode == ScannerUtils.ENHANCE_MODE_OLD_BLACK_WHITE;
		boolean light = mode == ScannerUtils.ENHANCE_MODE_MAGIC || mode == ScannerUtils.ENHANCE_MODE_AUTO;
		int[] map = new int[256];
		for (int v = 0; v < 256; v++) {
			double s = Math.max(0, Math.min(1, (v - lo) / (double) Math.max(1, hi - lo)));
			map[v] = bw ? (v > mean ? 255 : 0) : (int) Math.round(255 * (light ? Math.pow(s, 0.8) : s));
		}
		for (int y = 0; y < h; y++) {
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				int c = row[x];
				row[x] = gray || bw ? 0xff000000 | map[luma(c)] * 0x010101
						: 0xff000000 | map[(c >> 16) & 0xff] << 16 | map[(c >> 8) & 0xff] << 8 | map[c & 0xff];
			}
			bitmap.setPixels(row, 0, w, 0, y, w, 1);
			if (((y + 1) * 10 / h != y * 10 / h || y + 1 == h) && !listener.onProcess(y + 1, (y + 1) * 100 / h)) {
				return -1;
			}
		}
		return 0;
	}

	private static boolean writeJpeg(Bitmap bitmap, String path, int quality) {
		try (OutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			fail("encode " + path + ": " + e);
			return false;
		}
	}

	private static void fail(String what) {
		if (logLevel > 0) {
			Log.w(TAG, what + " failed");
		}
	}

	private static int luma(int c) {
		return (77 * ((c >> 16) & 0xff) + 150 * ((c >> 8) & 0xff) + 29 * (c & 0xff)) >> 8;
	}

	/** Puts (x, y) at bound[i] when its score is the highest so far for that corner. */
	/** The point takes each corner of the four that it lies furthest towards. */
	private static void corners(int[] bound, int x, int y) {
		corner(bound, 0, x, y, -x - y);
		corner(bound, 2, x, y, x - y);
		corner(bound, 4, x, y, x + y);
		corner(bound, 6, x, y, y - x);
	}

	private static void corner(int[] bound, int i, int x, int y, int score) {
		if (score > score(bound, i)) {
			bound[i] = x;
			bound[i + 1] = y;
		}
	}

	private static int score(int[] bound, int i) {
		int x = bound[i], y = bound[i + 1];
		return i == 0 ? -x - y : i == 2 ? x - y : i == 4 ? x + y : y - x;
	}

	private static double length(int[] q, int i, int j) {
		return Math.hypot(q[2 * j] - q[2 * i], q[2 * j + 1] - q[2 * i + 1]);
	}

	/** Convex and not flat: the turns at all four corners go the same way. */
	private static boolean isConvex(int[] q) {
		int sign = 0;
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4, k = (i + 2) % 4;
			long cross = (long) (q[2 * j] - q[2 * i]) * (q[2 * k + 1] - q[2 * j + 1])
					- (long) (q[2 * j + 1] - q[2 * i + 1]) * (q[2 * k] - q[2 * j]);
			int s = Long.signum(cross);
			if (s == 0 || (sign != 0 && s != sign)) {
				return false;
			}
			sign = s;
		}
		return true;
	}

	private static double segmentDistance(int[] q, int i, int j, double px, double py) {
		double x1 = q[2 * i], y1 = q[2 * i + 1], dx = q[2 * j] - x1, dy = q[2 * j + 1] - y1;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / len2));
		return Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy));
	}

	/** Where the line through (px, py) along (dx, dy) meets the line of corners i and j. */
	private static double[] intersect(double px, double py, double dx, double dy, int[] q, int i, int j) {
		double x1 = q[2 * i], y1 = q[2 * i + 1], ex = q[2 * j] - x1, ey = q[2 * j + 1] - y1;
		double denom = dx * ey - dy * ex;
		if (Math.abs(denom) < 1e-9) {
			return null;
		}
		double t = ((x1 - px) * ey - (y1 - py) * ex) / denom;
		return new double[] { px + t * dx, py + t * dy };
	}
}
