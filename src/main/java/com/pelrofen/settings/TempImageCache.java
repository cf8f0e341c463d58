/*
 * Keeps one copy of an image as "tmpJpg" in the app cache directory, deleting files accepted by
 * TmpJpgFileFilter before each copy and tracking whether a copy exists.
 */
package com.pelrofen.settings;

import android.content.Context;

import com.pelrofen.camscanner.util.FileUtil;

import java.io.File;

public class TempImageCache {
	private boolean hasCache = false;
	/**
	 * Static, so shared by every instance, while hasCache is per instance.
	 */
	private static String cachePath = null;
	private Context context;

	public TempImageCache(Context context) {
		this.context = context;
	}

	public void cacheFile(String path) {
		// Clearing first means a failed copy leaves no earlier file behind.
		clearCache();

		cachePath = new File(context.getCacheDir(), "tmpJpg")
				.getAbsolutePath();

		if (!FileUtil.copyFile(path, cachePath)) {
			cachePath = null;
			hasCache = false;
		} else {
			hasCache = true;
		}
	}

	public void clearCache() {
		// Without a context nothing is deleted and the state is left as it was.
		if (context == null)
			return;

		File[] cachelist = context.getCacheDir().listFiles(
				new TmpJpgFileFilter());
		for (File file : cachelist) {
			file.delete();
		}

		cachePath = null;
		hasCache = false;
	}
}
