package com.pelrofen.camscanner.util;

import com.pelrofen.settings.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's image, page and cache files.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			File parent = dst.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static boolean copyFile(String src, String dst) {
		try {
			copyFile(new File(src), new File(dst));
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "copy " + src + " to " + dst, e);
			return false;
		} catch (NullPointerException e) {
			Logger.error(TAG, "copy " + src + " to " + dst, e);
			return false;
		}
	}

	public static boolean copyFileOk(String dst, String src) {
		return copyFile(src, dst);
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isFileExist(String path) {
		return exists(path);
	}

	/**
	 * True when the file is there and holds at least one byte.
	 */
	public static boolean hasContent(String path) {
		return getFileSize(path) > 0;
	}

	public static long getFileSize(String path) {
		return path == null ? 0 : new File(path).length();
	}

	public static String getFileInfo(String path) {
		File file = new File(path);
		return path + (file.exists() ? " size=" + file.length() + " modified=" + file.lastModified() : " missing");
	}

	/**
	 * Replaces dst with src; false when the file could not be moved.
	 */
	public static boolean renameFile(String src, String dst) {
		File from = new File(src);
		File to = new File(dst);
		if (from.renameTo(to)) {
			return true;
		}
		if (!from.isFile() || !to.exists()) {
			return false;
		}
		File old = new File(dst + ".old");
		if (old.exists() || !to.renameTo(old)) {
			return false;
		}
		if (from.renameTo(to)) {
			old.delete();
			return true;
		}
		old.renameTo(to);
		return false;
	}

	/**
	 * A JPEG file starts with the bytes FF D8 FF.
	 */
	public static boolean isValidJpg(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return in.read() == 0xFF && in.read() == 0xD8 && in.read() == 0xFF;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	// ---- text files (the page viewer's OCR text) ----

	/** Writes the text (UTF-8) to the file, making its folder; false when it could not. */
	public static boolean saveText(String text, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), "UTF-8")) {
			out.write(text);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
