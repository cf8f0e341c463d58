/*
 * Pairs a bitmap with a rotation in degrees and builds the matrix that draws it rotated about its
 * center. Only the two-argument constructor reduces the angle modulo 360; setRotation stores it
 * unchanged.
 */
package com.pelrofen.camscanner.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
	private Bitmap bitmap;
	private int rotation;

	public RotatableBitmap(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	public RotatableBitmap(Bitmap bitmap, int rotation) {
		super();
		this.bitmap = bitmap;
		this.rotation = rotation % 360;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Zero rotation gives the identity matrix without touching the bitmap. For a 100x200 bitmap at
	 * 90 degrees, the center moves to the origin, the bitmap rotates, then shifts by (100, 50), so
	 * its corners land in a 200x100 box starting at (0, 0).
	 */
	public Matrix getRotationMatrix() {
		Matrix m = new Matrix();
		if (rotation != 0) {
			m.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
			m.postRotate(rotation);
			m.postTranslate(getDisplayHeight() / 2, getDisplayWidth() / 2);
		}
		return m;
	}

	public boolean isSideways() {
		// 90 and 270 give odd quarter counts and count as sideways, while 0 and 180 do not; Java
		// keeps the sign, so -90 gives -1 and is sideways too.
		int degree = rotation / 90 % 2;
		return degree != 0;
	}

	public int getDisplayWidth() {
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public int getDisplayHeight() {
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
