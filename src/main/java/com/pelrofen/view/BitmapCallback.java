/*
 * Callback interface through which a prepared Bitmap is handed to its listener.
 */
package com.pelrofen.view;

import android.graphics.Bitmap;

public interface BitmapCallback
{
	public void onBitmapReady(Bitmap bitmap);
}
