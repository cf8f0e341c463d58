package com.pelrofen.camscanner.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.settings.Logger;

/**
 * Loads and rebuilds page thumbnails.
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * The page's thumbnail from thumbPath; when that file is missing or unreadable, one made
	 * from the page image at imagePath. Null when neither can be read.
	 */
	public static Bitmap loadThumb(String thumbPath, String imagePath, String id) {
		Bitmap bitmap = Logger.decodeBitmap(thumbPath);
		if (bitmap == null) {
			String thumb = ImageEditHelper.createThumbData(imagePath);
			Logger.debug(TAG, "loadThumb id=" + id + " made " + thumb);
			bitmap = TextUtils.isEmpty(thumb) ? null : BitmapFactory.decodeFile(thumb);
		}
		return bitmap;
	}

	/**
	 * Rebuilds the thumbnail of every page of the document, and the document's picture from its
	 * first page, then clears the document's thumb_state.
	 */
	public static void updateOneDocAllThumb(Context context, long docId) {
		ContentResolver cr = context.getContentResolver();
		ContentValues docValues = new ContentValues();
		Cursor cursor = cr.query(ImageProvider.pageUri, new String[] { "_id", "_data" }, "document_id = ?",
				new String[] { String.valueOf(docId) }, "page_num ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String thumb = ImageEditHelper.createThumbData(cursor.getString(1));
				if (TextUtils.isEmpty(thumb)) {
					Logger.warn(TAG, "no thumb for " + cursor.getString(1));
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("thumb_data", thumb);
				cr.update(ContentUris.withAppendedId(ImageProvider.pageUri, cursor.getLong(0)), values, null, null);
				if (cursor.isFirst()) {
					Bitmap bitmap = BitmapFactory.decodeFile(thumb);
					if (bitmap != null) {
						bitmap = ImageEditHelper.scaleBitmap(bitmap, context);
						docValues.put("minithumb_data", Logger.bitmapToBytes(bitmap));
						bitmap.recycle();
					}
				}
			}
			cursor.close();
		}
		docValues.put("thumb_state", 0);
		cr.update(ContentUris.withAppendedId(DocUris.contentUri, docId), docValues, null, null);
	}
}
