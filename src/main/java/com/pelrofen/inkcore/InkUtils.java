/*
 * Moves a page's ink between the content providers, a JSON file shared with an external ink
 * activity, and native rendering. addInkByNoteApp gets an ink-free copy of the page image, writes
 * the page's graphics to a JSON file under the "graphics" key, and launches the activity.
 * updateGraphics later replaces the page's graphics and note path rows from that file.
 * getInkPenRecordInfo loads stored strokes into InkPenRecord arrays, which drawLines2Image burns
 * into an image through ScannerEngine and InkEngine. Graphics rows link to images by image_id, and
 * note path rows link to graphics by graphics_id.
 */
package com.pelrofen.inkcore;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.provider.GraphicsProvider;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.NotePathColumns;
import com.pelrofen.settings.Logger;
import com.pelrofen.scanner.ScannerEngine;
import com.pelrofen.tsapp.sync.TagSyncOperation;
import com.pelrofen.tsapp.sync.GraphicSyncItem;
import com.pelrofen.tsapp.sync.PenStroke;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InkUtils
{

	public static final String TAG = "InkUtils";
    /**
     * Shared-preferences key holding the count that consumeInkTimes raises and restoreInkTimes
     * lowers.
     */
    private static final String INK_NUM = "numink12345ooo";
	/**
	 * Limit checked by canAddInk, applied only on lite builds that are not full version.
	 */
	public static final int MAX_INK_TIMES_LITE_VERSION = 30;
    /**
     * Key of the graphics array in the exchanged JSON file, used both when writing the file and
     * when reading it back.
     */
    public static final String JSON_ROOT = "graphics";

	/**
	 * Intent action and extra keys for the ink activity that requestInk launches.
	 */
	public static final String ACTION_FROM_SCANNER = "com.pelrofen.note.FROM_SCANNER";
	public static final String SCANNER_APP_VERSION = "cs_app_version";
	public static final String SCANNER_BITMAP_PATH = "bitmap_path";
	public static final String SCANNER_BITMAP_ROTATION = "bitmap_rotation";
	public static final String SCANNER_JSON_FILE_PATH = "file_path";
	public static final String SCANNER_INK_MIN_VERSION = "ink_min_version";
	public static final String SCANNER_INK_MAX_VERSION = "ink_max_version";

	public static final String JPG_SUFFIX = ".jpg";
	
	/**
	 * Holds static helpers only; the private constructor blocks instantiation.
	 */
	private InkUtils()
	{

	}

	/**
	 * Builds the intent for the ink activity and starts it for a result. A null fragment or an
	 * empty path makes it return without launching.
	 */
	private static void requestInk(Fragment fragment, String bitmapPath,
			String jsonPath, float[] versionExt, int rotation, int requestCode)
	{
		if (fragment == null || TextUtils.isEmpty(bitmapPath) || TextUtils.isEmpty(jsonPath))
		{
			return;
		}
		Intent intent = new Intent(ACTION_FROM_SCANNER);
		intent.putExtra(SCANNER_BITMAP_PATH, bitmapPath);
		intent.putExtra(SCANNER_JSON_FILE_PATH, jsonPath);
		intent.putExtra(SCANNER_BITMAP_ROTATION, rotation);
		intent.putExtra(SCANNER_APP_VERSION, fragment.getString(R.string.app_version));
		// The version extras come from versionExt only when it holds exactly two values, min then
		// max; otherwise both default to 1.0.
		if (versionExt != null && 2 == versionExt.length)
		{
			intent.putExtra(SCANNER_INK_MIN_VERSION, versionExt[0]);
			intent.putExtra(SCANNER_INK_MAX_VERSION, versionExt[1]);
		}
		else
		{
			intent.putExtra(SCANNER_INK_MIN_VERSION, 1.0f);
			intent.putExtra(SCANNER_INK_MAX_VERSION, 1.0f);
		}
		// Any launch failure, such as no activity handling the action, is logged and the method
		// returns normally, so callers see no error.
		try
		{
			fragment.startActivityForResult(intent, requestCode);
		}
		catch (Exception e)
		{
			Logger.error(TAG, "startActivityForResult " + bitmapPath, e);
		}
	}

	/**
	 * Column order matters, because getNoInkImage and getInkPenRecordInfo read these by index: 0
	 * _id, 1 _data, 2 image_backup, 3 sync_image_id, 4 last_modified.
	 */
	private static final String Img_projection[] = { "_id", "_data",
	        "image_backup", "sync_image_id",
	        "last_modified" };

	/**
	 * Read by index in getInkPenRecordInfo: 0 _id, 1 scale, 2 dpi, 3 pos_x, 4 pos_y.
	 */
	private static final String Graphics_projection[] = { "_id",
	        "scale", "dpi", "pos_x", "pos_y" };

	/**
	 * Returns the path of the page image's ink-free copy from image_backup, creating the copy when
	 * it is absent. Returns null when the cursor is null or the image row is not found.
	 */
	public static String getNoInkImage(Context context, long imageId)
	{
		String noInkPath = null;
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ImageProvider.contentUri, imageId);
		Cursor cursor = cr.query(uri, Img_projection, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				noInkPath = cursor.getString(2);
				String sync_image_id = cursor.getString(3);
				boolean updataThumb = false;
				// An empty image_backup value and a missing file both cause the copy to be rebuilt
				// from the _data image.
				if (TextUtils.isEmpty(noInkPath) ||
				        new File(noInkPath).exists() == false)
				{
					updataThumb = true;
				}
				if (updataThumb)
				{
					// The copy is named after sync_image_id inside Logger.imageDirPath. The new
					// path is stored in image_backup, and last_modified is written back with the
					// value just read.
					noInkPath =  Logger.imageDirPath + sync_image_id + JPG_SUFFIX;
					ContentValues values = new ContentValues();
					FileUtil.copyFile(cursor.getString(1), noInkPath);
					values.put("image_backup", noInkPath);
					values.put("last_modified", cursor.getLong(4));
					cr.update(uri, values, null, null);
				}
			}
			cursor.close();
		}
		return noInkPath;
	}

	/**
	 * when add ink via note app
	 * @param fragment
	 * @param bitmapPath
	 * @param jsonPath
	 * @param imageId
	 * @param rotation
	 * @param requestCode
	 */
	public static void addInkByNoteApp(Fragment fragment, String bitmapPath, String jsonPath, long imageId, int rotation, int requestCode)
	{
		long start = System.currentTimeMillis();
		final String noInkImagePath = getNoInkImage(fragment.getActivity(), imageId);
		Logger.info(TAG, "addInkByNoteApp noInkImage " + noInkImagePath );
		// The JSON file is written and the activity launched only after the ink-free image is
		// copied to bitmapPath; if there is no copy or the copy fails, nothing is launched.
		if (!TextUtils.isEmpty(noInkImagePath) && FileUtil.copyFile(noInkImagePath, bitmapPath))
		{
			createNoteJsonFile(fragment.getActivity(), imageId, jsonPath);
			requestInk(fragment, bitmapPath, jsonPath, DocHelper.getInkMinAndMaxVersion(fragment.getActivity(), imageId), rotation, requestCode);
		}
		else
		{
			Logger.info(TAG, "copyFile file error " + bitmapPath);
		}
		long end = System.currentTimeMillis();
		Logger.info(TAG, "request ink consume " + (end - start) );
	}

	/**
	 * Writes {"graphics": [...]} with the page's graphics from TagSyncOperation. When the page has
	 * none, no file is written, but Path is still returned.
	 */
	public static String createNoteJsonFile(Context context, long imageId, String Path)
	{
		TagSyncOperation tagSyncOperation = new TagSyncOperation(context, 0L);
		JSONArray pageGraphicsArray = tagSyncOperation.getPageGraphics(imageId);
		JSONObject rootObject = new JSONObject();
		try
		{
			if (pageGraphicsArray != null && pageGraphicsArray.length() > 0)
			{
				rootObject.put(JSON_ROOT, pageGraphicsArray);
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(Path);
					Logger.info(TAG, "" + rootObject.toString());
					// String.getBytes uses the platform default charset, which is UTF-8 on Android
					// and matches the UTF8 reader in file2String.
					fos.write(rootObject.toString().getBytes());
					fos.flush();
				}
				catch (FileNotFoundException fe)
				{
					fe.printStackTrace();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
				// Reached on both the success path and the caught-exception paths, so the stream
				// is closed either way.
				Logger.closeQuietly(fos);
			}
		}
		catch (JSONException je)
		{
			je.printStackTrace();
		}
		return Path;
	}
	
	/**
	 * Concatenates the file's lines without separators, which does not affect JSON. On a read
	 * error it prints the trace and returns whatever was read so far, which is an empty string for
	 * a missing file.
	 */
	public static String file2String(String fileName)
	{
		StringBuilder content = new StringBuilder();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(fileName), "UTF8"));
			String line;
			
			while (null != (line = br.readLine()))
			{
				content.append(line);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Logger.closeQuietly(br);
		return content.toString();		
	}
	
	
	/**
	 * when add ink graphics, call back from scanner
	 * @param context
	 * @param pageId
	 * @param jsonFilePath
	 */
	public static void updateGraphics(final Context context, final long pageId, final String jsonFilePath)
	{
		
		// Old rows are cleared before the file is read: first each old graphic's note paths by
		// graphics_id, then the graphics rows. A missing or unparseable file therefore leaves the
		// page with no ink.
		Cursor oldGraphicsCursor = context.getContentResolver().query(GraphicsProvider.contentUri,
				new String[] { "_id" },
				"image_id = " + pageId, null, null);
		
		if (null != oldGraphicsCursor)
		{
			while (oldGraphicsCursor.moveToNext())
			{
				final long id = oldGraphicsCursor.getLong(0);
				// remove old notePathId
				if (id > 0)
				{
					context.getContentResolver()
							.delete(NotePathColumns.contentUri, "graphics_id = " + id, null);
				}
			}
			oldGraphicsCursor.close();
		}
		
		//remove all old graphics.
		context.getContentResolver().delete(GraphicsProvider.contentUri, "image_id = " + pageId, null);

		JSONArray pageGraphicsArray = null;
		// An empty string from file2String makes the JSONObject constructor throw; the exception
		// is caught and pageGraphicsArray stays null.
		String jsonStr = file2String(jsonFilePath);
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			pageGraphicsArray = json.getJSONArray(JSON_ROOT);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		if (pageGraphicsArray != null && pageGraphicsArray.length() > 0)
		{
			GraphicSyncItem[] items = GraphicSyncItem.fromJsonArray(pageGraphicsArray);

			if (items != null && items.length > 0)
			{
				ArrayList<ContentProviderOperation> dbOperations = new ArrayList<ContentProviderOperation>();
				// Each graphic is inserted on its own rather than batched, because the row id in
				// the returned Uri becomes the graphics_id of its strokes.
				for (GraphicSyncItem item : items)
				{
					Uri uri = insertGraphics(context.getContentResolver(), item, pageId);
					if (uri != null)
					{
						final long notePathParentId = ContentUris.parseId(uri);

						// A null Uri or a non-positive id skips that item's strokes.
						if (notePathParentId > 0)
						{
							// insert pen points
							PenStroke[] mPenStrokes = PenStroke
									.fromJsonArray(item.getPen());
							if (mPenStrokes != null)
							{
								Logger.debug(TAG, "pen num =  " + mPenStrokes.length);
								for (PenStroke penStroke : mPenStrokes)
								{
									// Only queues insert operations; they run in the applyBatch
									// below, once per graphic.
									insertNotePath(context.getContentResolver(), notePathParentId, penStroke, dbOperations);
								}
							}
						}
					}
					
					// Batch failures are printed and the loop moves on. The graphic row inserted
					// above stays in place even if its strokes fail.
					if (dbOperations.size() > 0)
					{
						try
						{
							context.getContentResolver().applyBatch(ProviderAuthority.authority, dbOperations);
						}
						catch (RemoteException e)
						{
							e.printStackTrace();
						}
						catch (OperationApplicationException e)
						{
							e.printStackTrace();
						}
						// applied operations must not be inserted again for the next item
						dbOperations.clear();
					}
				}
		
			}
		}
		
	}

	/**
	 * Appends one note path insert to dbOperations without running it. pen_color holds the
	 * stroke's RGBA value, which getInkPenRecordInfo converts back to ARGB.
	 */
	public static void insertNotePath(ContentResolver cr, long notePathParentId, PenStroke penStroke, ArrayList<ContentProviderOperation> dbOperations)
	{
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(NotePathColumns.contentUri);

		builder.withValue("graphics_id", notePathParentId);
		builder.withValue("pen_type", penStroke.getType());
		builder.withValue("pen_color", penStroke.getRgba());
		builder.withValue("pen_width", penStroke.getWidth());
		builder.withValue("pen_points", penStroke.getPoints());
		builder.withValue("sync_extra_data1", penStroke.getExtraJson());
		dbOperations.add(builder.build());
	}

	/**
	 * Inserts a graphics row for the page at once, not through a batch, and returns the Uri from
	 * ContentResolver.insert, which can be null on failure.
	 */
	public static Uri insertGraphics(ContentResolver cr, GraphicSyncItem item, long imageId)
	{
		ContentValues values = new ContentValues();
		values.put("image_id", imageId);
		values.put("pos_x", item.getPosX());
		values.put("pos_y", item.getPosY());
		values.put("width", item.getSizeWidth());
		values.put("height", item.getSizeHeight());
		values.put("scale", item.getScale());
		values.put("dpi", item.getDpi());
		values.put("sync_extra_data1", item.getExtra());
		return cr.insert(GraphicsProvider.contentUri, values);
	}

	/**
	 * Builds the stroke data for drawing from stored rows. With no image row or no graphics, the
	 * result keeps its constructor defaults: no records and size 0.
	 */
	public static InkPenRecordInfo getInkPenRecordInfo(Context context, long imageId)
	{
		InkPenRecordInfo i = new InkPenRecordInfo();

		ContentResolver cr = context.getContentResolver();
		// get origin image id
		Cursor cursor = cr.query(
		        ContentUris.withAppendedId(ImageProvider.contentUri, imageId), Img_projection,
		        null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				// Graphics are matched on the _id read back from the image row, not on imageId
				// directly.
				final long localImageId = cursor.getLong(0);
				Cursor graphicsCursor = cr.query(GraphicsProvider.contentUri,
						Graphics_projection,
				        "image_id = " + localImageId, null, null);
				if (graphicsCursor != null)
				{
					i.scale = InkEngine.DEFAULT_SCALE;
					i.xDpi = InkEngine.DEFAULT_DPI;
					i.yDpi = i.xDpi;
					// Each graphics row replaces scale, dpi, size and penRecords, so with several
					// rows the result holds the last row's values and strokes. y dpi always copies
					// x dpi.
					while (graphicsCursor.moveToNext())
					{
						final long id = graphicsCursor.getLong(0);
						i.scale = graphicsCursor.getFloat(1);
						i.xDpi = graphicsCursor.getFloat(2);
						i.yDpi = i.xDpi;

		                int px = graphicsCursor.getInt(3);
		                int py = graphicsCursor.getInt(4);
		                // Negative positions are clamped to zero before being used as offsets.
		                px = px > 0 ? px : 0;
		                py = py > 0 ? py : 0;

						Cursor notePathCursor = cr.query(NotePathColumns.contentUri,
								new String[] { "pen_color", "pen_type",
						                "pen_width", "pen_points" },
						        "graphics_id = " + id, null, null);
						if (notePathCursor != null)
						{
							int size = notePathCursor.getCount();
							// records is sized by the row count and indexed by cursor position, so
							// size equals penRecords.length, as InkEngine.drawLines requires.
							final InkPenRecord records[] = new InkPenRecord[size];
							i.size = size;
							i.penRecords = records;
							if (size > 0)
							{
								int n = 0, max = 0;
								while (notePathCursor.moveToNext())
								{
									n = notePathCursor.getPosition();
									records[n] = new InkPenRecord();
									// Stored colors are RGBA; the engine takes ARGB.
									records[n].penColor = InkEngine.RGBA2ARGB(notePathCursor.getInt(0));
									records[n].penType = notePathCursor.getInt(1);
									records[n].penWidth = notePathCursor.getFloat(2);
									String strPoints = notePathCursor.getString(3);
									// A null points string leaves penRecords null and recordSize
									// 0.
									if (strPoints != null)
									{
										String[] points = strPoints.split(",");
										if (points != null)
										{
											max = points.length;
											records[n].penRecords = new int[max];
											records[n].recordSize = max;
											// Values alternate x,y, so even indexes get px and odd
											// ones get py. With px 5 and py 7, "10,20,30,40"
											// becomes {15,27,35,47}, then {15,27,0,35,47,0} after
											// insertInternal2Points, giving a recordSize of 6.
											for (int k = 0; k < max; ++k)
											{
												try
												{
													records[n].penRecords[k] = Integer.valueOf(points[k]);
								                    if (k % 2 > 0)
								                    {
								                    	records[n].penRecords[k] = records[n].penRecords[k] + py;
								                    }
								                    else
								                    {
								                    	records[n].penRecords[k] = records[n].penRecords[k] + px;
								                    }
												}
												catch (NumberFormatException e)
												{
													// A value that fails to parse stays 0 and gets no
													// offset.
													Logger.error(TAG, e);
												}
											}
											records[n].penRecords = InkEngine.insertInternal2Points(records[n].penRecords);
											if (records[n].penRecords != null)
											{
												records[n].recordSize = records[n].penRecords.length;
											}
											else
											{
												records[n].recordSize = 0;
											}
										}
									}
								}
							}
							notePathCursor.close();
						}
					}
					graphicsCursor.close();
				}
			}
			cursor.close();
		}

		return i;
	}

	/**
	 * Decodes srcPath, draws the strokes and encodes the result to dstPath. The return value is
	 * the drawing result only; the encode result is just logged.
	 */
	public static boolean drawLines2Image(InkPenRecordInfo i, String srcPath, String dstPath)
	{

		boolean result = false;
		Logger.debug(TAG, "drawLines2Image ink i=" + i + " encode=" + FileUtil.getFileInfo(srcPath));
		// draw ink
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			// With no strokes, nothing is decoded and false is returned.
			if (i.penRecords != null && i.penRecords.length > 0)
			{
				int encodeResult = 0;
				int h = ScannerEngine.decodeImageS(srcPath, 3);
				// A non-positive handle means decoding failed.
				if (h > 0)
				{
					result = InkEngine.drawLines(h, i.penRecords, i.size, i.xDpi, i.yDpi, i.scale);
					if (result)
					{
						// On success the handle goes to encodeImageS; on failure it is released in
						// the else branch.
						encodeResult = ScannerEngine.encodeImageS(h, dstPath, 80);
					}
					else
					{
						ScannerEngine.releaseImageS(h);
					}
					Logger.debug(TAG, "drawLines2Image ink result=" + result + " encode=" + encodeResult);
				}
				else
				{
					Logger.info(TAG, "drawLines2Image decodeImageS failed " + srcPath);
				}
			}
		}
		return result;
	}

	/**
	 * True for full or non-lite builds; otherwise true only while the stored count is below
	 * MAX_INK_TIMES_LITE_VERSION (30).
	 */
	public static boolean canAddInk(Context context)
	{
		return ScannerApplication.isFullVersion() || !AppConfig.isLiteVersion
				|| getCurrentInkTimes(context) < MAX_INK_TIMES_LITE_VERSION;
	}

	public static int getCurrentInkTimes(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(INK_NUM, 0);
	}

	/**
	 * Increments the stored count unless the app is full version, including on non-lite builds.
	 * commit writes synchronously.
	 */
	public static void consumeInkTimes(Context context)
	{
		if (!ScannerApplication.isFullVersion())
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			int v = sp.getInt(INK_NUM, 0) + 1;
			sp.edit().putInt(INK_NUM, v).commit();
		}

	}

	/**
	 * Undoes one consumeInkTimes call, never going below zero.
	 */
	public static void restoreInkTimes(Context context)
	{
		if (!ScannerApplication.isFullVersion())
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			int v = sp.getInt(INK_NUM, 0) - 1;
			if (v < 0)
			{
				v = 0;
			}
			sp.edit().putInt(INK_NUM, v).commit();
		}
	}

	/**
	 * True when SyncUtil reports no ink records for the page.
	 */
	public static boolean isConsumeInkTimes(Context context, long pageId)
	{
		boolean hasRecords = SyncUtil.hasInkRecords(pageId, context);
		return !hasRecords;
	}

	/**
	 * For a positive pageId, swaps each graphic's width and height, rotates every stroke's points
	 * within the old size, and applies all updates in one batch at the end.
	 */
	public static void rotateNotePath(Context context, long pageId, boolean rotateLeft)
	{
		Logger.debug(TAG, "rotateNotePath imageId=" + pageId + " rotateLeft=" + rotateLeft);
		ContentResolver cr = context.getContentResolver();
		if (pageId > 0)
		{
			Cursor oldGraphicsCursor = cr.query(GraphicsProvider.contentUri,
					new String[] { "_id", "pos_x", "pos_y", "height", "width" },
					"image_id = " + pageId, null, null);
			if (oldGraphicsCursor != null)
			{
				ArrayList<ContentProviderOperation> dbOperations = new ArrayList<ContentProviderOperation>();
				while (oldGraphicsCursor.moveToNext())
				{
					final long graphicsId = oldGraphicsCursor.getLong(0);
					final int oldHeight = oldGraphicsCursor.getInt(3);
					final int oldWidth = oldGraphicsCursor.getInt(4);					
					
					Uri uri = ContentUris.withAppendedId(GraphicsProvider.contentUri, graphicsId);
					ContentProviderOperation.Builder builder = ContentProviderOperation
							.newUpdate(uri);
					builder.withValue("height", oldWidth);
					builder.withValue("width", oldHeight);
					dbOperations.add(builder.build());
					
					Cursor notePathCursor = cr.query(NotePathColumns.contentUri,
							new String[] { "_id", "pen_points" },
							"graphics_id = " + graphicsId, null, null);
					if (notePathCursor != null)
					{
						while (notePathCursor.moveToNext())
						{
							final long notepathId = notePathCursor.getLong(0);
							// Rows with an empty points string give null and are left unchanged.
							int[] points = string2Points(notePathCursor.getString(1));
							if (points != null)
							{
								// Points are rotated against the height and width from before the
								// swap.
								int[] newPoints = rotatePoints(oldHeight, oldWidth, points, rotateLeft);
								
								String newPointsString = points2String(newPoints);
								ContentProviderOperation.Builder notePathBuilder = ContentProviderOperation
										.newUpdate(ContentUris.withAppendedId(NotePathColumns.contentUri, notepathId));
								notePathBuilder.withValue("pen_points", newPointsString);
								dbOperations.add(notePathBuilder.build());
							}
						}
						notePathCursor.close();
					}
				}
				oldGraphicsCursor.close();
				
				// Batch errors are logged, not rethrown.
				if (dbOperations.size() > 0)
				{
					try
					{
						cr.applyBatch(ProviderAuthority.authority, dbOperations);
					}
					catch (RemoteException e)
					{
						Logger.error(TAG, e);
					}
					catch (OperationApplicationException e)
					{
						Logger.error(TAG, e);
					}
				}
			}
		}		
	}

	/**
	 * Joins values with commas and drops the trailing comma: {1,2,3} gives "1,2,3", and null or
	 * empty input gives an empty string.
	 */
	private static String points2String(int[] points)
	{
		StringBuilder sb = new StringBuilder();
		if (points != null)
		{
			for (int point : points)
			{
				sb.append(point).append(",");
			}
		}
		String content = sb.toString();
		int size = content.length();
		if (size > 0)
		{
			content = content.substring(0, size - 1);
		}
		Logger.debug(TAG, "points2String content=" + content);
		return content;
	}

	/**
	 * Inverse of points2String. Null or empty input gives null, and an unparseable value stays 0.
	 * String.split drops trailing empty pieces, so "1,2," gives {1,2}.
	 */
	private static int[] string2Points(String str)
	{
		int[] records = null;
		if (!TextUtils.isEmpty(str))
		{
			String[] values = str.split(",");
			if (values != null)
			{
				int max = values.length;
				records = new int[max];
				for (int k = 0; k < max; ++k)
				{
					try
					{
						records[k] = Integer.valueOf(values[k]);						
					}
					catch (NumberFormatException e)
					{
						Logger.error(TAG, e);
					}
				}					
			}
		}

		return records;
	}
	
	/**
	 * Rotates pairs in place and returns the same array, leaving any trailing odd value as is.
	 * Left maps (x,y) to (y, oldWidth - x); otherwise (x,y) maps to (oldHeight - y, x). With width
	 * 100 and height 50, (10,20) becomes (20,90) turning left and (30,10) turning right.
	 */
	private static int[] rotatePoints(int oldHeight, int oldWidth, int[] points, boolean rotateLeft)
	{
		if (points != null && points.length > 0)
		{
			int size = points.length / 2;							
			for (int k = 0; k < size; ++k)
			{
				int px = points[k * 2];
				int py = points[k * 2 + 1];
				int newPx = 0;
				int newPy = 0;
							
				if (rotateLeft)
				{
					newPx = oldWidth - px;
					newPy = py;
				}
				else
				{
					newPx = px;
					newPy = oldHeight - py;
				}
					
				points[k * 2] = newPy;
				points[k * 2 + 1] = newPx;
			}
		}
		return points;
	}
	
	/**
	 * Keeps the part after the last '/' and places it under Logger.tmpInkDirPath, so "/a/b/c.jpg"
	 * gives tmpInkDirPath + "c.jpg". Null, empty or slash-free input gives null.
	 */
	public static String getTmpInkImagePath(String tmpImg)
	{
		String tmpInkImg = null;
		
		if (!TextUtils.isEmpty(tmpImg) && tmpImg.contains("/"))
		{
			String str = tmpImg.substring(tmpImg.lastIndexOf('/') + 1, tmpImg.length());
			tmpInkImg = Logger.tmpInkDirPath + str;
		}
		return tmpInkImg;
	}

	
}
