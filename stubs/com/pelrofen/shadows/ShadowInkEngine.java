// Stands in for libink_eng.so behind com.pelrofen.inkcore.InkEngine: a Robolectric shadow that
// draws ink strokes and text with android.graphics on the images of the ScannerEngine stand-in.
package com.pelrofen.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pelrofen.inkcore.InkEngine;
import com.pelrofen.inkcore.InkPenRecord;
import com.pelrofen.scanner.ScannerEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;

@Implements(value = InkEngine.class, isInAndroidSdk = false)
public class ShadowInkEngine {

	/** The class's own start, whose System.load finds no library; this stand-in takes its place. */
	@Implementation
	protected static void __staticInitializer__() throws ReflectiveOperationException {
		Shadow.directInitialize(InkEngine.class);
		Field loaded = InkEngine.class.getDeclaredField("initSuccess");
		loaded.setAccessible(true);
		loaded.setBoolean(null, true);
	}

	/**
	 * Draws each record's x, y, 0 triples as one stroke, in record order. Points and widths are
	 * in units of the ink view, which showed the image at scale; the image is in pixels, so the
	 * dpi values don't enter. An eraser rubs out ink drawn before it, never the image; a
	 * highlighter draws at half opacity at most.
	 */
	@Implementation
	protected static boolean native_drawLines(int imageHandle, InkPenRecord[] records, int size, float xdpi,
			float ydpi, float scale) {
		Bitmap image = ScannerEngine.getImage(imageHandle);
		if (image == null || scale <= 0) {
			return false;
		}
		Bitmap ink = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ink);
		for (int i = 0; i < size; i++) {
			InkPenRecord record = records[i];
			if (record == null || record.penRecords == null || record.penRecords.length < 3) {
				continue;
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(record.penWidth / scale);
			paint.setColor(record.penColor);
			if (record.penType == InkPenRecord.PenType.ERASER) {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else if (record.penType == InkPenRecord.PenType.HIGH_LIGHTER) {
				paint.setAlpha(Math.min(paint.getAlpha(), 0x80));
			}
			int[] p = record.penRecords;
			Path path = new Path();
			path.moveTo(p[0] / scale, p[1] / scale);
			path.lineTo(p[0] / scale, p[1] / scale);
			for (int k = 3; k + 1 < p.length; k += 3) {
				path.lineTo(p[k] / scale, p[k + 1] / scale);
			}
			canvas.drawPath(path, paint);
		}
		new Canvas(image).drawBitmap(ink, 0, 0, null);
		ink.recycle();
		return true;
	}

	/** Draws length characters of content with its baseline at (x, y), through the 3x3 matrix. */
	@Implementation
	protected static boolean native_drawText(int imageHandle, String content, int length, float x, float y,
			float size, int encodedColor, float[] matrix) {
		Bitmap image = ScannerEngine.getImage(imageHandle);
		if (image == null || content == null) {
			return false;
		}
		Canvas canvas = new Canvas(image);
		Matrix m = new Matrix();
		m.setValues(matrix);
		canvas.concat(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(encodedColor);
		paint.setTextSize(size);
		canvas.drawText(content, 0, Math.min(length, content.length()), x, y, paint);
		return true;
	}
}
