/*
 * Loads a native angle engine once, when the class initialises, and uses it to find how far an
 * image is rotated from a native bitmap handle. If the load fails, the failure is remembered and
 * detectTextAngle returns FAILED without calling into the library.
 */
package com.pelrofen.nativelib;

import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;

public class AngleDetector {
	/**
	 * 识别失败标志位
	 */
	public static final int FAILED = -1;
	private static final String TAG = "AngleDetector";

	private static boolean initSuccess = true;
	static {
		try {
			System.load(Constants.angleEnginePath);
			initSuccess = true;
		} catch (UnsatisfiedLinkError e) {
			Logger.log(TAG, e);
			initSuccess = false;
		}
	}

	/**
	 * 传入一幅图片的数据内容，得到该图片的角度信息.
	 * 
	 * @param bmpHandle
	 *            输入图片的句柄值
	 * 
	 * @return 角度值（0、90、180、270）。发生异常时，返回AngleDetector.FAILED。
	 * 
	 */
	public static int detectTextAngle(int bmpHandle) {
		if (bmpHandle <= 0 || !initSuccess)
			return FAILED;
		int i = FAILED;
		// A link error here leaves i at FAILED.
		try {
			i = OrientationAngle(bmpHandle);
		} catch (UnsatisfiedLinkError e) {
			Logger.log("", "load libangle.so error", e);
		}
		Logger.log("", "engine detectTextAngle = " + i);
		// The engine's 90 and 270 are swapped on return; for example, an engine result of 90
		// yields 270. Any value other than the four angles yields FAILED.
		switch (i) {
		case 0:
			return 0;
		case 90:
			return 270;
		case 180:
			return 180;
		case 270:
			return 90;
		case -1:
			return FAILED;
		}
		return FAILED;
	}

	private static native int OrientationAngle(int bmpHandle);

	/**
	 * 传入一个位图文件名，得到该图片的角度信息
	 * 
	 * @param bmpPath
	 *            输入图片的全路径文件名
	 */
	public static native int OrientationAngle(String bmpPath);
}
