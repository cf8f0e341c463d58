/*
 * Static helpers that stamp a text watermark into an image file, do point, distance and angle
 * math, and read and rotate a page's watermark rows through the content resolver. drawTextOnImage
 * decodes the image with ScannerEngine, draws the text through InkEngine with a rotation about the
 * watermark center, and encodes the result back to the same path. rotateWaterMark reads each
 * watermark row of a page and writes its turned angle and moved position in one batch, using the
 * image's dimensions.
 */
package com.pelrofen.camscanner.watermark;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.camscanner.provider.PageMarkColumns;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.datastruct.WaterMarkData;
import com.pelrofen.inkcore.InkEngine;
import com.pelrofen.settings.Logger;
import com.pelrofen.scanner.ScannerEngine;

import java.util.ArrayList;

public class WaterMarkUtil {
	/**
	 * getWaterMark reads these columns by index, so changing their order changes which values it
	 * reads; the font size column is queried but not read.
	 */
	public static final String[] PROJECTION_COLUMNS = {
		"mark_text",
		"mark_x",
		"mark_y",
		"mark_rect_height",
		"mark_rect_width",
		"mark_rotate",
		"mark_text_font_size",
		"mark_text_color"
	};

    public static float getFontMetrics(Paint.FontMetrics paramFontMetrics, Paint paramPaint) {
        return paramPaint.getFontMetrics(paramFontMetrics);
    }
	
	public static boolean drawTextOnImage(String imagePath, WaterMarkData waterMark) {
		// Returns false for a missing watermark, zero width or height, empty text or a missing
		// file.
		if(waterMark!=null && waterMark.width!=0 && waterMark.height!=0 && !TextUtils.isEmpty(waterMark.text) &&  FileUtil.exists(imagePath)) {
			// x and y mark the center, e.g. x 100 with width 60 gives left 70 and right 130.
			RectF rect = new RectF(waterMark.x-(waterMark.width/2), waterMark.y-(waterMark.height/2), waterMark.x+(waterMark.width/2), waterMark.y+(waterMark.height/2));
		    
		    float textHeight = waterMark.height;		    
		    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    textPaint.setColor(waterMark.color);
		    // The whole watermark height is used as a single-line text size.
		    textPaint.setTextSize(textHeight);
		    textPaint.setDither(true);
		    textPaint.setStyle(Paint.Style.FILL);

		    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		    getFontMetrics(fontMetrics, textPaint);
		    
		    // rotate around the watermark center
		    Matrix translate = new Matrix();
		    // Moving to the origin, rotating by the angle in degrees and moving back turns the
		    // text about its center.
		    translate.postTranslate(-waterMark.x, -waterMark.y);
		    translate.postRotate(waterMark.rotate);
		    translate.postTranslate(waterMark.x, waterMark.y);
		    
			// A positive handle means the decode worked; otherwise the image is left as it was.
			int bitmap = ScannerEngine.decodeImageS(imagePath, 3);
			if(bitmap>0) {
				float[] pRotate = new float[9];
				translate.getValues(pRotate);
				// The baseline uses the same offset from the top as TextWaterMarkDrawable.draw,
				// and the nine matrix values are passed in row order.
				InkEngine.native_drawText(bitmap, waterMark.text, waterMark.text.length(), 
						rect.left, rect.top - fontMetrics.top - fontMetrics.bottom,
						textHeight, waterMark.color, pRotate);
				ScannerEngine.encodeImageS(bitmap, imagePath, 80);
				return true;
			}
		}
		
		return false;
	}
	
	public static void mapPoints(final Matrix matrix, final float[] pts) {
		// Only the scale and translation entries are applied; skew and perspective terms are not
		// used. For example, scale 2 and translation 10 map x 5 to 20.
		final float[] values = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		matrix.getValues(values);

		// Mapping std:
		// x1 = x0*a + y0*b + c
		// y1 = x0*d + y0*e + f

		final float x0 = pts[0];
		final float y0 = pts[1];		
				
		final float x1 = (x0*values[Matrix.MSCALE_X] + values[Matrix.MTRANS_X]);
		final float y1 = (y0*values[Matrix.MSCALE_Y] + values[Matrix.MTRANS_Y]);
		pts[0] = x1;
		pts[1] = y1;
		// A second point is mapped only when the array holds exactly four values.
		if(pts.length == 4) {
			final float x2 = (pts[2]*values[Matrix.MSCALE_X] + values[Matrix.MTRANS_X]);
			final float y2 = (pts[3]*values[Matrix.MSCALE_Y] + values[Matrix.MTRANS_Y]);
			pts[2] = x2;
			pts[3] = y2;
		}
	}
	
	/**
	 * distance.
	 */
	public static double getDistance(float x1, float y1, float x2, float y2) {
		return Math.sqrt( Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2) );
	}
	
	/**
	 * distance.
	 */
	public static double getDistanceBetweenPoints(float[] p1, float[] p2) {
		return getDistance(p1[0], p1[1], p2[0], p2[1]);
	}

	public static double normalizeAngle(double degree) {
		if(degree<0) {
			// For example, -90 gives 270 and 450 gives 90.
			return degree % -360 + 360;
		}
		return degree % 360;
	}
		
	/**
	 * Angle from atan2 of the difference (p0 - p1); rounded to a multiple of snaptoAngle
	 * when it is positive, otherwise converted to degrees in [0, 360).
	 */
	public static double getSnappedAngle(float p0x,float p0y,float p1x,float p1y, float snaptoAngle) {
		if(p0x==p1x && p0y==p1y) {
			return 0;
		}
		
		// The x difference is the first argument, so the zero angle points along +y; p0 (1,0)
		// against p1 (0,0) gives pi/2, which becomes 90 degrees.
		double degree = Math.atan2(p0x-p1x, p0y-p1y);
		if(snaptoAngle>0) {
			degree = Math.round(degree/snaptoAngle) * snaptoAngle;
		}else {
			degree = normalizeAngle( radiansToDegrees(degree) );
		}
		
		return degree;
	}
	
	public static double getAngleBetweenPoints(float[] p0, float[] p1) {
		return getSnappedAngle(p0[0], p0[1], p1[0], p1[1], 0);
	}
	
	public static double radiansToDegrees(double radians) {
		// Degrees per radian, i.e. 180 divided by pi.
		return radians * 57.2957795130823208767981548141051703;
	}
	
	/**
	 * Database Access
	 */
	public static WaterMarkData getWaterMark(Context context, long pageId) {		
		final ContentResolver resolver = context.getContentResolver();
		Uri data = ContentUris.withAppendedId(PageMarkColumns.pageUri, pageId);		
		// Only the first returned row is used; a null cursor or an empty result gives null.
		Cursor cursor = resolver.query(data, PROJECTION_COLUMNS, null, null, null);
		if(cursor!=null) {
			WaterMarkData waterMark = null;
			if(cursor.moveToFirst()){
				// Color is converted from RGBA to ARGB, and the rotation is read as an integer, so
				// any fractional part is dropped.
				waterMark = new WaterMarkData(InkEngine.RGBA2ARGB(cursor.getInt(7)),
                        cursor.getInt(5),
                        cursor.getFloat(1),
                        cursor.getFloat(2),
                        cursor.getFloat(4),
                        cursor.getFloat(3),
                        cursor.getString(0));
			}
			cursor.close();
			return waterMark;
		}
		
		return null;
	}
	
	public static void rotateWaterMark(Context context, long pageId, boolean left, final String imagePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only the image size is read, not its pixels; a null or unreadable path leaves width and
		// height at 0, and nothing is updated.
		opt.inJustDecodeBounds = true;
		int width = 0;
        int height = 0;
		if(imagePath!=null) {
			BitmapFactory.decodeFile(imagePath, opt);
            width = opt.outWidth;
            height = opt.outHeight;
		}
		if (height > 0 && width > 0) {
			final ContentResolver resolver = context.getContentResolver();
			Uri data = ContentUris.withAppendedId(PageMarkColumns.pageUri, pageId);
			String[]  projection = {"_id", "mark_x", "mark_y", "mark_rotate" };
			Cursor cursor = resolver.query(data, projection, null, null, null);
			
			if(cursor!=null) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				while(cursor.moveToNext()) {	
					//mark_x mark_y mark_rotate				
					ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(PageMarkColumns.contentUri, cursor.getLong(0)));
					
					/**
					 * update angle
					 */
					float angle = cursor.getFloat(3);
					// Turning left subtracts 90 and adds 360 so that the remainder stays
					// non-negative, e.g. 30 becomes 300; turning right takes 300 to 30.
					if(left) {
						angle-=90;
						angle+=360;
					}else {
						angle+=90;
					}
					builder.withValue("mark_rotate", angle%360);
					
					/**
					 * update position
					 */
					float[] point = new float[] { cursor.getFloat(1), cursor.getFloat(2) };
					point = flipPoints(width, height, point, left);
					builder.withValue("mark_x", point[0]);
					builder.withValue("mark_y", point[1]);
					
					operations.add(builder.build());
				}
				
				cursor.close();
				
				if(operations.size()>0) {
					try {
						// Failures are only logged.
						resolver.applyBatch(ProviderAuthority.authority, operations);
					} catch (RemoteException e) {
						Logger.log("WaterMarkUtil", e);
					} catch (OperationApplicationException e) {
						Logger.log("WaterMarkUtil", e);
					}
				}
			}
		}
	}
	
	/**
	 * Rewrites the coordinate pairs in place and returns the same array, or null for null. Turning
	 * left maps (x, y) to (y, h - x), and turning right maps it to (w - y, x). With w 400 and h
	 * 300, (100, 50) becomes (50, 200) when turned left and (350, 100) when turned right.
	 */
	private static float[] flipPoints(int w, int h, float[] points, boolean left) {
		final int length = points!=null ? points.length : 0;
		
		if(length>0) {			
			int count = length/2;
			for(int i=0;i<count;i++) {
				
				float tempX = points[i*2];
				float tempY = points[i*2 + 1];
				
				if(left) {
					tempX = h - tempX;
				}else {
					tempY = w - tempY;
				}
				
				points[i*2] = tempY; 
				points[i*2 + 1] = tempX;
			}
		}else {
			return points;
		}
		
		return points;
	}
}
