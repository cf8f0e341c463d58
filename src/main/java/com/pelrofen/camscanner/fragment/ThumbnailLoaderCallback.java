/*
 * Supplies the steps BitmapCacheManager uses for page thumbnails in SendPagesAdapter. decode reads
 * the file that the ImageSource describes, and the view is filled when the bitmap arrives.
 */
package com.pelrofen.camscanner.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelrofen.camscanner.bitmapcache.BitmapLoadCallback;
import com.pelrofen.camscanner.bitmapcache.ImageSource;
import com.pelrofen.camscanner.image.ImageUtil;

class ThumbnailLoaderCallback implements BitmapLoadCallback<ImageSource> {
	final SendPagesAdapter adapter;

	ThumbnailLoaderCallback(SendPagesAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Bitmap decode(ImageSource source) {
		return ImageUtil.loadThumb(source.fileName, source.filePath, source.fileId);
	}

	@Override
	public void onLoadStarted(ImageView view) {
		// Clearing to transparent stops a reused row from showing the previous page's thumbnail
		// while the new one loads.
		view.setImageResource(android.R.color.transparent);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
