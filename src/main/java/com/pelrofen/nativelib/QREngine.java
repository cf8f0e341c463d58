package com.pelrofen.nativelib;

import android.graphics.Bitmap;

import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;

import java.nio.ByteBuffer;

public class QREngine {
	private static final String TAG = "QREngine";

	private static boolean initSuccess = true;
	static {
		try {
			System.load(Constants.qrEnginePath);
			initSuccess = true;
		} catch (UnsatisfiedLinkError e) {
			Logger.log(TAG, e);
			initSuccess = false;
		}
	}

	/**
	 * Builds a square bitmap from encode's output. encode must return a non-null array whose
	 * length is a perfect square.
	 */
	public static Bitmap encodeToBitmap(String url) {
		byte[] bits = QREngine.encode(url);
		// Example: 441 bytes give a 21x21 bitmap and an 882-byte buffer, two bytes per RGB_565
		// pixel.
		int w = (int) Math.sqrt(bits.length);
		Bitmap bmp = Bitmap.createBitmap(w, w, Bitmap.Config.RGB_565);
		// each source byte fills both bytes of an RGB_565 pixel
		byte[] pic = new byte[bits.length * 2];
		// Copying each byte into both halves makes 0x00 black and 0xFF white.
		for (int i = 0; i < bits.length; i++) {
			pic[i * 2] = bits[i];
			pic[i * 2 + 1] = bits[i];
		}
		ByteBuffer b = ByteBuffer.wrap(pic);
		bmp.copyPixelsFromBuffer(b);
		return bmp;
	}

	/**
	 * Create a qr code of the text and store it according to filePath.
	 */
	public static native int encodeToFile(String text, String filePath);

	/**
	 * Create a qr code of the text.
	 * 
	 * @return qr code pixel data
	 */
	public static native byte[] encode(String text);

	public static native String decode(byte[] buf, int width, int height);

	public static native String decodeFile(String filePath);
}
