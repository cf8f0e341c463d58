/*
 * Migrates the scanner's local database in up to four stages, each gated by its own DbUpgradeUtil
 * flag. The stages are: sync ids and image renames for documents and pages, scale and dpi moved
 * out of graphics extra data, page marks split out of page extra data, and cotoken plus OCR user
 * text moved into their own columns. Every stage reads rows through the content resolver, builds a
 * list of ContentProviderOperation updates and applies it as one batch on
 * ProviderAuthority.authority. The batchFailed field is shared between the stage methods, which
 * reset it, and the row helpers, which set it when a batch throws. Progress is reported to the
 * ProgressListener as a value out of 100.
 */
package com.pelrofen.tsapp.dbupgrade;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelrofen.api.CompactUuid;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.GraphicsProvider;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.MarkSyncItem;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.tsapp.sync.TagSyncOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUpgrader implements Upgrader {

	/**
	 * Progress bands for the first stage: document updates report 0–9, page updates 10–39 and page
	 * renames 40–89.
	 */
	private static int startProgress = 10;
	private static int pagesProgressWeight = 30;
	private static int docsProgressWeight = 50;
	private static int baseProgress = 10;
	/**
	 * Shared failure flag. upgradeDocsAndPages, upgradeGraphicsScale, upgradePageMarks and
	 * upgradeDocTokens reset it, and renamePageRows, updateGraphicsRows, upgradePageMarkRows and
	 * upgradeDocTokenRows set it when applyBatch throws. It therefore only describes the most
	 * recently run stage.
	 */
	private boolean batchFailed = false;
	
	/**
	 * Runs each pending stage in a fixed order and returns false if any stage reported failure. A
	 * failed stage keeps its flag set, so a later call retries only that stage.
	 */
	@Override
	public boolean upgrade(Context ctx, long userId, final ProgressListener listener) {
		boolean upgradeResult = true;
		
		if (DbUpgradeUtil.isUpgrade2CS2_0(ctx)) {
			//更新document和page表
			if(!upgradeDocsAndPages(ctx, userId, listener))
				upgradeResult = false;
		}
		
		// Both steps of this stage share the CS2_2 flag. Only upgradePageMarks clears it, and
		// graphicsDone is captured first because upgradePageMarks resets batchFailed.
		if (DbUpgradeUtil.isUpgrade2CS2_2(ctx)) {
			//更新graphics表
			boolean graphicsDone = upgradeGraphicsScale(ctx);
			if(!graphicsDone)
				upgradeResult = false;
			
			//更新涂抹区域数据
			if(!upgradePageMarks(ctx, userId, listener))
				upgradeResult = false;
			
			// upgradePageMarks clears the flag, so it is set again when the graphics step failed.
			if(!graphicsDone)
				DbUpgradeUtil.setUpgrade2CS2_2(ctx, true);
		}
		
		if (DbUpgradeUtil.isUpgrade2CS3_0(ctx)) {
			//更新文档附加数据中的cotoken
			if(!upgradeDocTokens(ctx, userId, listener))
				upgradeResult = false;
		}
		
		// upgradeOcrResults always returns true, so this stage never turns upgradeResult to false.
		if (DbUpgradeUtil.isUpgrade2CS3_2(ctx)) {
			//更新页面附加数据中的ocr用户结果
			if(!upgradeOcrResults(ctx, userId, listener))
				upgradeResult = false;
			
			Logger.e("OnUpgradeData", "DBUpgradeUtil.dbUpgradeToCS3_2: " + upgradeResult);
		}
		
		return upgradeResult;
	}

	
	
	
	
	
	/**
	 * 更新document和page表
	 */
	public boolean upgradeDocsAndPages(Context ctx, long userId, ProgressListener listener) 
	{
		// A null listener fails the stage up front because every row helper of this stage calls
		// onProgress without a null check.
		if (ctx == null || listener == null)
			return false;
		
		boolean result = false;
		// Reset so that only a rename batch failure from this run decides whether the CS2_0 flag
		// is cleared.
		batchFailed = false;

		//标记预置的tag标签
		markSyncTags(ctx);
		
		// Order matters: updatePages gives every page a sync_image_id, and renamePages needs that
		// id. If the id is missing, buildPagePath returns null and no file is renamed.
		// markSyncTags runs outside this try, so its updates never affect the result.
		try {
			long startTime = System.currentTimeMillis();
			
			//更新documents
			updateDocs(ctx, userId, listener);
			
			long midTime = System.currentTimeMillis();
			Logger.d("OnUpgradeData", "updateDocs consume " + (midTime - startTime));
			
			//更新pages
			updatePages(ctx, userId, listener);
			
			//更新image文件名
			renamePages(ctx, listener);
			
			long endTime = System.currentTimeMillis();
			Logger.d("OnUpgradeData", "updatePages consume " + (endTime - midTime));
			
			Logger.d("OnUpgradeData", "total consume " + (endTime - startTime));
			
			//保存状态
			if (!batchFailed) {
				// Reached only when neither the docs nor the pages batch threw and the rename
				// batch did not fail. Any caught exception leaves the flag set and result false.
				DbUpgradeUtil.setUpgrade2CS2_0(ctx, false);
				result = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * 将标题与预置标题相同的tag标签（每种只取第一条）标记上对应的同步标签id
	 */
	private void markSyncTags(Context ctx)
	{
		// Matches tag titles against the preset titles at the same index. counts has five slots,
		// so this relies on at most five preset ids.
		String[] larks = ScannerApplication.DEFAULT_TAG_SYNC_IDS;
		int[] counts = new int[5]; 
		
		// cursor for query
		Cursor cursor = ctx.getContentResolver().query(TagsColumns.contentUri,
				new String[] { "_id", "title" }, null,
				null, "tag_num ASC");

		if (cursor != null) { // has cursor
			//遍历所有tag标签
			while (cursor.moveToNext()) {
				// Each tag row matches at most one preset, because of the break. Tags are sorted
				// by tag_num ascending, so the lowest-numbered tag with a preset title is the one
				// that gets the sync_tag_id.
				for (int i = 0; i < larks.length; i++) {
					//存在与预置标题相同的tag标签
					if( ScannerApplication.DEFAULT_TAG_TITLES[i].equals(cursor.getString(1)))
					{
						//需要被替代的tag累加
						counts[i]++;
						
						//原有tag第一次出现
						if(counts[i] == 1) {
							ContentValues values = new ContentValues();
							values.put("sync_tag_id", larks[i]);
							// Each tag is updated with its own resolver call, not a batch, and the
							// number of updated rows is ignored.
							Uri uri = ContentUris.withAppendedId(TagsColumns.contentUri, cursor.getLong(0));
							ctx.getContentResolver().update(uri, values, null, null);
						}
						break;
					}
				}
			}

			cursor.close();// close cursor
		}
		
		// Logs how many tags carried each of the first five preset titles, including the
		// duplicates that were left unmarked.
		Logger.w("OnUpgradeData", counts[0] + "," + counts[1] + "," + counts[2] + "," + counts[3] + "," + counts[4]);
	}
	
	
	private void updatePages(Context ctx, long userId, ProgressListener listener) throws OperationApplicationException, RemoteException
	{
		if (ctx == null) {
			return;
		}
		
		// Reads every page row. Column 2 (sync_image_id) decides whether a new id must be
		// generated.
		Cursor cursor = ctx.getContentResolver().query(ImageProvider.contentUri,
				new String[] { "_id", "_data", 
				"sync_image_id" }, null, null, null);

		if (cursor == null) {
			return;
		}
		
		int num = cursor.getCount();
		Logger.d("OnUpgradeData", "updatePages pageNum " + num);
		
		try {
			if(num > 0) {
				// An empty table skips the batch entirely. The cursor is closed in finally because
				// updatePageRows lets batch exceptions propagate to upgradeDocsAndPages.
				updatePageRows(ctx, userId, cursor, listener);
			}
		} finally {
			cursor.close();
		}
	}
	
	private void renamePages(Context ctx, ProgressListener listener)
	{
		if (ctx == null) {
			return;
		}
		
		// Reads the three file paths per page together with the sync_image_id written by the
		// preceding updatePages batch.
		Cursor cursor = ctx.getContentResolver().query(ImageProvider.contentUri,
				new String[] { "_id", "_data", 
				"sync_image_id", "thumb_data", 
				"raw_data" }, null, null, null);

		if (cursor == null) {
			return;
		}
		
		int num = cursor.getCount();
		Logger.d("OnUpgradeData", "doRenamePages num " + num);
		
		if(num > 0) {
			// Unlike updatePages, renamePageRows catches its own batch errors and records them in
			// batchFailed, so close is not wrapped in finally here.
			renamePageRows(ctx, cursor, listener);
		}

		cursor.close();
	}
	

	private void updatePageRows(Context ctx, long userId, Cursor cursor, ProgressListener listener) throws OperationApplicationException, RemoteException
	{
		ArrayList<ContentProviderOperation> pageOperations = new ArrayList<ContentProviderOperation>();
		
		int num = cursor.getCount();
		long pageId = 0;
		String syncImageId = null;
		// Taken once before the loop, so every page gets the same created_time and last_modified
		// value.
		long curSystemTime = System.currentTimeMillis();
		
		int i = 0;
		while(cursor.moveToNext())
		{
			ContentValues pageValues = new ContentValues();
			
			pageId = cursor.getLong(0);
			syncImageId = cursor.getString(2);
			
			pageValues.put("sync_account_id", userId);
			
			// An existing sync_image_id is kept. Only pages with a null or empty id get a fresh
			// compact id.
			if(TextUtils.isEmpty(syncImageId)) {
				syncImageId = CompactUuid.newCompactId();
				pageValues.put("sync_image_id", syncImageId);
			}
			
			pageValues.put("created_time", curSystemTime);
			pageValues.put("last_modified", curSystemTime);

			//将原有页面的增强模式统一设为-2
			pageValues.put("enhance_mode", -2);
			
			// One update per page. All of them go to the provider in the single applyBatch below,
			// whose exceptions propagate to the caller.
			pageOperations.add(ContentProviderOperation
					.newUpdate(ContentUris.withAppendedId(ImageProvider.contentUri, pageId))
					.withValues(pageValues).build());	
			
			// Integer arithmetic: with num = 3 the loop reports 10, 20 and 30. Progress stays
			// below 40, the start of the rename band.
			int progress = startProgress + pagesProgressWeight * i / num;
			listener.onProgress(ctx.getString(R.string.a_msg_db_upgrading), progress, 100);
			i++;
		}
		
		//更新Page表
		ctx.getContentResolver().applyBatch(ProviderAuthority.authority, pageOperations);
	}
	
	
	private void updateDocs(Context ctx, long userId, ProgressListener listener) throws OperationApplicationException, RemoteException 
	{
		if (ctx == null) {
			return;
		}
		
		Cursor cursor = ctx.getContentResolver().query(DocUris.contentUri,
				new String[] { "_id", "modified" },
				null, null, null);

		if (cursor == null) {
			return;
		}
		
		int num = cursor.getCount();
		
		Logger.d("OnUpgradeData", "updateDocs docNum " + num);
		
		try {
			if(num > 0) {
				updateDocRows(ctx, userId, cursor, listener);
			}
		} finally {
			cursor.close();
		}
	}
	
	private void updateDocRows(Context ctx, long userId, Cursor cursor, ProgressListener listener) throws OperationApplicationException, RemoteException
	{
		ArrayList<ContentProviderOperation> docOperations = new ArrayList<ContentProviderOperation>();
		
		ContentValues docValues;
		
		String syncDocId = null;
		long docId = 0;
		long modifyTime = 0;
		
		int docNum = cursor.getCount();
		int i = 0;
		
		while(cursor.moveToNext())
		{
			// Every document gets a newly generated sync_doc_id, whatever value it held before.
			docId = cursor.getLong(0);
			
			docValues = new ContentValues();
			
			syncDocId = CompactUuid.newCompactId();
			docValues.put("sync_doc_id", syncDocId);
			
			//保留原有的修改时间
			modifyTime = cursor.getLong(1);
			docValues.put("modified", modifyTime);

			docOperations.add(ContentProviderOperation
					.newUpdate(ContentUris.withAppendedId(DocUris.contentUri, docId))
					.withValues(docValues).build());

			// With docNum = 4 this reports 0, 2, 5 and 7, staying in the 0–9 band before page
			// updates start at 10.
			int progress = startProgress * i / docNum;
			listener.onProgress(ctx.getString(R.string.a_msg_db_upgrading), progress, 100);
			i++;
		}
		

		//update doc's record
		ctx.getContentResolver().applyBatch(ProviderAuthority.authority, docOperations);
	}
	
	
	
	private void renamePageRows(Context ctx, Cursor cursor, ProgressListener listener)
	{
		int num = cursor.getCount();
		ArrayList<ContentProviderOperation> pageOperations = new ArrayList<ContentProviderOperation>();
		
		int i = 0;
		while(cursor.moveToNext())
		{
			long pageId = cursor.getLong(0);
			
			String oldImageFile = cursor.getString(1);
			String oldThumbFile = cursor.getString(3);
			String oldOrigFile = cursor.getString(4);
			
			String syncImageId = cursor.getString(2);

			// All three files take the same name, syncImageId plus ".jpg". Each keeps its own
			// directory.
			String newImageFile = buildPagePath(oldImageFile, syncImageId);
			String newThumbFile = buildPagePath(oldThumbFile, syncImageId);
			String newOrigFile = buildPagePath(oldOrigFile, syncImageId);
			
			boolean bRet = renameFile(oldImageFile, newImageFile);
			if (!bRet) {
				Logger.d("OnUpgradeData",
						"failed doRenamePages imageDstPath " + newImageFile);
				Logger.d("OnUpgradeData",
						"failed doRenamePages imageSrcPath " + oldImageFile);
				// When the rename fails but the old file still exists, the row keeps the old path,
				// so the database never points away from an existing file. On a rerun where the
				// path already equals the built one, renameFile returns false and the unchanged
				// path is kept. If the old file is missing, the built path is stored as is, and it
				// is null when the old path or sync id was empty.
				if (oldImageFile != null && new File(oldImageFile).exists())
					newImageFile = oldImageFile;
			}

			bRet = renameFile(oldThumbFile, newThumbFile);
			if (!bRet) {
				Logger.d("OnUpgradeData",
						"failed doRenamePages thumbDstPath " + newThumbFile);
				Logger.d("OnUpgradeData",
						"failed doRenamePages thumbSrcPath " + oldThumbFile);
				if (oldThumbFile != null && new File(oldThumbFile).exists())
					newThumbFile = oldThumbFile;
			}
			
			bRet = renameFile(oldOrigFile, newOrigFile);
			if (!bRet) {
				Logger.d("OnUpgradeData",
						"failed doRenamePages rawDstPath " + newOrigFile);
				Logger.d("OnUpgradeData",
						"failed doRenamePages rawSrcPath " + oldOrigFile);
				if (oldOrigFile != null && new File(oldOrigFile).exists())
					newOrigFile = oldOrigFile;
			}
			
			// All three path columns are rewritten in every row, including paths that did not
			// change.
			ContentValues pageValues = new ContentValues();
			pageValues.put("_data", newImageFile);
			pageValues.put("thumb_data", newThumbFile);
			pageValues.put("raw_data", newOrigFile);
			
			pageOperations.add(ContentProviderOperation
					.newUpdate(ContentUris.withAppendedId(ImageProvider.contentUri, pageId))
					.withValues(pageValues).build());	
			
			// Continues after the 40 points of the earlier bands. With num = 5 this reports 40,
			// 50, 60, 70 and 80.
			int progress = startProgress + pagesProgressWeight  + docsProgressWeight * i / num;
			listener.onProgress(ctx.getString(R.string.a_msg_db_upgrading), progress, 100);
			i++;
			
		}
		
		// Batch failures are logged and recorded, so the caller keeps the upgrade flag set.
		try {
			ctx.getContentResolver().applyBatch(ProviderAuthority.authority,
					pageOperations); // 更新Page表
		} catch (RemoteException err) {
			batchFailed = true;
			Logger.e("OnUpgradeData", "doRenamePages applyBatch RemoteException ", err);
		} catch (OperationApplicationException err1) {
			batchFailed = true;
			Logger.e("OnUpgradeData", "doRenamePages applyBatch OperationApplicationException ", err1);
		}
	}
	
	
	/**
	 * Keeps everything up to and including the last slash and appends syncId plus ".jpg". For
	 * example, "/a/b/old.jpg" with "k9" becomes "/a/b/k9.jpg", and a path with no slash gives just
	 * "k9.jpg". It returns null if either input is empty.
	 */
	private String buildPagePath(String oldPath, String syncId)
	{
		String newPath = null;
		
		if(!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(syncId))
		{
			int lastPos = oldPath.lastIndexOf("/");
			String baseDir = oldPath.substring(0, lastPos + 1);
			newPath = baseDir + syncId + ".jpg";
		}
		
		return newPath;
	}
	
	/**
	 * Returns false without touching the disk when either path is empty or both are equal, and
	 * also when the source file does not exist. Otherwise it returns the result of File.renameTo.
	 */
	private boolean renameFile(String oldPath, String newPath) {
		boolean flag = false;

		if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)
				&& !oldPath.equals(newPath)) {
			File file1 = new File(oldPath);
			File file2 = new File(newPath);

			if (file1.exists()) {
				flag = file1.renameTo(file2);
			} else {
				Logger.d("OnUpgradeData", "not exist src " + oldPath);
			}
		} else {
			Logger.e("OnUpgradeData", "renameFile() failed. src=" + oldPath
					+ "   dst=" + newPath);
		}

		return flag;
	}
	
	
	
	
	
	
	
	/**
	 * graphics表的scale和dpi数据更新程序
	 */
	public boolean upgradeGraphicsScale(Context ctx) 
	{
		Logger.d("OnUpgradeData", "dbUpgradeToCS2_1 " + Thread.currentThread().getName());
		
		Cursor cursor = ctx.getContentResolver().query(GraphicsProvider.contentUri,
				new String[] { "_id", "sync_extra_data1" }, null,
				null, null);

		// A null cursor counts as success because there is nothing to migrate.
		if (cursor == null) {
			return true;
		}

		int num = cursor.getCount();
		Logger.d("OnUpgradeData", "dbUpgradeToCS2_1 num " + num);
		// Reset before the row helper runs, so the return value reflects only this graphics batch.
		batchFailed = false;
		
		if(num > 0) {
			updateGraphicsRows(ctx, cursor);
		}

		cursor.close();
		// This method does not clear the CS2_2 flag. Clearing it is left to upgradePageMarks.
		return !batchFailed;
	}
	
	
	private void updateGraphicsRows(Context ctx, Cursor cursor)
	{
		// Defaults fill in a missing or too small value when the other key exists. For example,
		// {"dpi":300} yields scale 1.0 and dpi 300.
		double defaultScale = 1.0; // 放缩率的默认值为1.0
		double defaultDpi = 264.0; // 分辨率dpi的默认值为264.0
		
		long graphicId = 0;
		String extraDataStr = null;
		JSONObject extraDataJson = null;
		JSONObject newExtraDataJson = null;
		
		// scale、dpi在每行开始时重置，标记在各行之间沿用
		double scale = defaultScale;
		double dpi = defaultDpi;
		boolean isScaleExist = false; // Json字段中是否存在scale字段
		boolean isDpiExist = false; // Json字段中是否存在dpi字段
		
		ArrayList<ContentProviderOperation> graphicOperations = new ArrayList<ContentProviderOperation>();
		
		while(cursor.moveToNext())
		{
			graphicId = cursor.getLong(0);
			// Reset per row so a previous row's values never leak into a row that lacks one of the
			// keys.
			scale = defaultScale;
			dpi = defaultDpi;
			extraDataStr = cursor.getString(1);
			
			Logger.d("OnUpgradeData", "updateGraphics " + extraDataStr);
			if (!TextUtils.isEmpty(extraDataStr))
			{
				try {
					extraDataJson = new JSONObject(extraDataStr);

					Iterator<String> it = extraDataJson.keys();
					if (it != null) {
						while (it.hasNext()) {
							String key = it.next();
							if ("scale".equals(key)) {
								// getDouble throws JSONException for a non-numeric value. The
								// catch below then skips the whole row, and its extra data stays
								// unchanged.
								scale = extraDataJson.getDouble(key);
								
								// 过小的值视为无效，使用默认值
								if (scale < 1e-4f)
									scale = defaultScale;
								isScaleExist = true;
							} else if ("dpi".equals(key)) {
								dpi = extraDataJson.getDouble(key);
								
								// 过小的值视为无效，使用默认值
								if (dpi < 1e-4f)
									dpi = defaultDpi;
								isDpiExist = true;
							} 
						}
						
						// 存在scale或dpi字段时才对Json字段进行更新
						if (isScaleExist || isDpiExist) {
							// This aliases extraDataJson rather than copying it. Removing the keys
							// here means the stored extra data no longer carries scale or dpi once
							// they live in their own columns. For example, {"scale":0,"x":1}
							// becomes scale 1.0, dpi 264.0 and extra data {"x":1}.
							newExtraDataJson = extraDataJson;
							newExtraDataJson.remove("scale");
							newExtraDataJson.remove("dpi");
							
							ContentValues graphicValues = new ContentValues();
							graphicValues.put("scale", scale);
							graphicValues.put("dpi", dpi);
							graphicValues.put("sync_extra_data1", newExtraDataJson.toString());

							graphicOperations.add(ContentProviderOperation
									.newUpdate(ContentUris.withAppendedId(GraphicsProvider.contentUri, graphicId))
									.withValues(graphicValues).build());

							isScaleExist = false;
							isDpiExist = false;
						}
					}
				} catch (JSONException e) {
					Logger.d("OnUpgradeData", "dbUpgradeToCS2_2 JSONException ", e);
				}
			}
		}
		
		// The batch is applied even when no row needed changes, so an empty list still goes
		// through applyBatch.
		try {
			Logger.d("OnUpgradeData", "updateGraphics size " + graphicOperations.size());
			ctx.getContentResolver().applyBatch(ProviderAuthority.authority, graphicOperations);
		} catch (RemoteException e) {
			batchFailed = true;
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			batchFailed = true;
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 页面附加数据中涂抹区域(pagemark)的升级程序
	 */
	public boolean upgradePageMarks(Context context, long userId, ProgressListener listener) 
	{
		Logger.d("OnUpgradeData", "dbUpgradeToCS2_2");
		batchFailed = false;
		
		// The _id read here is used both as the owner id for inserted marks and as the page id for
		// the extra-data update and the watermark refresh.
		Cursor cursor = context.getContentResolver().query(
				ImageProvider.extraDataUri,
				new String[] { "_id",
						"sync_extra_data1", "sync_image_id" },
				null, null, null);

		if (cursor != null) {
			int totalNum = cursor.getCount();
			Logger.d("OnUpgradeData", "dbUpgradeToCS2_2 num " + totalNum);
			
			if (totalNum > 0) {
				upgradePageMarkRows(context, listener, cursor, totalNum);
			}

			cursor.close();
		}

		// A failed batch keeps the CS2_2 flag set, so the mark migration and the graphics step run
		// again next time.
		if (batchFailed)
			return false;

		// 保存状态
		DbUpgradeUtil.setUpgrade2CS2_2(context, false);
		return true;
	}


    /**
     * Collects the mark insertions and extra-data rewrites for all rows in one list. It applies
     * them together, then refreshes watermarks and document state only for the pages whose marks
     * moved.
     */
    private void upgradePageMarkRows(Context context, ProgressListener listener, Cursor cursor, int totalNum) {
        //涂抹区域表数据升级
		long markId = 0;
		String extraDataStr = null;
		JSONObject extraDataJson = null;
		JSONArray    markArray = null;
		
		ArrayList<ContentProviderOperation> markOperations = new ArrayList<ContentProviderOperation>();
		ArrayList<Long> markIds = new ArrayList<Long>();
		
		while(cursor.moveToNext())
		{
			markId = cursor.getLong(0);
			extraDataStr = cursor.getString(1);
			
			Logger.d("OnUpgradeData", "upgradePageMark orginal \n" + extraDataStr);
			// Backslashes are stripped before parsing. Rows that become empty are skipped, and
			// rows that still fail to parse are logged and left untouched.
			extraDataStr = SyncUtil.removeBackslashes(extraDataStr);
			Logger.d("OnUpgradeData", "upgradePageMark new \n" + extraDataStr);
			
			if (!TextUtils.isEmpty(extraDataStr)) {
				try {
				    extraDataJson = new JSONObject(extraDataStr);
					Iterator<String> it = extraDataJson.keys();
					boolean isMarkExist = false;
					if (it != null) {
						while (it.hasNext()) {
							String key = it.next();
							if ("pagemark".equals(key)) {
								try {
									markArray = extraDataJson.getJSONArray(key);
									// An empty or unreadable pagemark array leaves the row alone,
									// and pagemark stays in its extra data.
									if(markArray != null && markArray.length() > 0) 
									{
										isMarkExist = true;
										
										// 解析涂抹区域，并为List<ContentProviderOperation>插入数据
										TagSyncOperation.insertMarks(context, markId, MarkSyncItem.fromJsonArray(markArray), markOperations);
									}
								} catch (JSONException e) {
									Logger.w("OnUpgradeData", "PAGEMARK JSONException");
								}
							}
						}
						
						if (isMarkExist) {
							extraDataJson.remove("pagemark");

							// 为List<ContentProviderOperation>批量更新数据库准备数据
							ContentValues markValues = new ContentValues();
							markValues.put("sync_extra_data1",
									extraDataJson.toString());
							// The update strips pagemark from the extra data in the same batch
							// that inserts the mark rows, so both changes apply or fail together.
							markOperations.add(ContentProviderOperation
									.newUpdate(ContentUris.withAppendedId(ImageProvider.pageMarkUri, markId))
									.withValues(markValues).build());

							markIds.add(markId);
							isMarkExist = false;
						}
					}
				} catch (JSONException e) {
					Logger.d("OnUpgradeData", "dbUpgradeToCS2_2 JSONException ", e);
				}
			}
		}
		
		try {
			Logger.d("OnUpgradeData", "upgradePageMark size " + markOperations.size());
			// If the batch throws, the loop below never runs, so no watermark or document update
			// happens for a batch that was not applied.
			context.getContentResolver().applyBatch(ProviderAuthority.authority,
					markOperations);
			
			int i = 0;
			
			//为更新过涂抹区域的页面重新加水印，并更新对应文档
			for(Long itemId : markIds)
			{
				//取得页面id
				long imageId = itemId.longValue();
				
				i++;
				
				if(listener != null)
					listener.onProgress(context.getString(R.string.a_msg_db_upgrading), i * 100 / totalNum, 100);
				
				//更新页面图片水印
				SyncUtil.addWatermarkToImage(context, imageId, true);
				
				//更新页面对应的文档
				DocHelper.updateDocState(context, imageId);
			}
			
			
		} catch (RemoteException e) {
			batchFailed = true;
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			batchFailed = true;
			e.printStackTrace();
		}
    }
	
	
	/**
	 * 将文档附加数据中的cotoken迁移到co_token字段
	 */
	public boolean upgradeDocTokens(Context context, long userId, ProgressListener listener) {
		Logger.d("OnUpgradeData", "dbUpgradeToCS3_0");
		// Reset so that only this stage's token batch decides whether its flag is cleared.
		batchFailed = false;
		
		Cursor cursor = context.getContentResolver().query(
				DocUris.extraDataUri,
				new String[] { "_id",
						"sync_extra_data1" }, null, null, null);

		if (cursor != null) {
			int totalNum = cursor.getCount();
			Logger.d("OnUpgradeData", "dbUpgradeToCS3_0" + " num " + totalNum);
			
			if (totalNum > 0)
				upgradeDocTokenRows(context, listener, cursor, totalNum);
			
			cursor.close();
		}

		// The CS3_0 flag stays set on failure, so all cotoken rows are retried on the next
		// upgrade.
		if (batchFailed)
			return false;

		// 保存状态
		DbUpgradeUtil.setUpgrade2CS3_0(context, false);
		
		return true;
	}
	
	
	/**
	 * 将页面附加数据中的ocr-user-text迁移到ocr_result_user字段
	 */
	public boolean upgradeOcrResults(Context context, long userId, ProgressListener listener) {
		Logger.d("OnUpgradeData", "dbUpgradeToCS3_2");
		
		// Only rows whose extra data is not null are read, so upgradeOcrResultRows never calls
		// replace on a null string.
		Cursor cursor = context.getContentResolver().query(
				ImageProvider.extraDataUri,
				new String[] { "_id", "sync_extra_data1" },
				"sync_extra_data1 is not null", null, null);

		if (cursor != null) {
			int totalNum = cursor.getCount();
			Logger.d("OnUpgradeData", "dbUpgradeToCS3_2 num " + totalNum);
			
			if (totalNum > 0)
				upgradeOcrResultRows(context, listener, cursor, totalNum);
			
			cursor.close();
		}

		// 保存状态
		DbUpgradeUtil.setUpgrade2CS3_2(context, false);
		
		// upgradeOcrResultRows only logs batch errors and never touches batchFailed, so this stage
		// clears its flag and reports success whatever the batch outcome.
		return true;
	}
	

	/**
	 * Moves each document's cotoken value into co_token and rewrites the extra data without it.
	 * All updates go in one batch, and progress is reported only after that batch succeeds.
	 */
	private void upgradeDocTokenRows(Context context,
			ProgressListener listener, Cursor cursor, int totalNum) {
		long docId = 0;
		String extraDataStr = null;
		JSONObject extraDataJson = null;
		
		ArrayList<ContentProviderOperation> docTokenOperations = new ArrayList<ContentProviderOperation>();
		ArrayList<Long> docIds = new ArrayList<Long>();
		
		while(cursor.moveToNext())
		{
			docId = cursor.getLong(0);
			extraDataStr = cursor.getString(1);
			
			Logger.d("OnUpgradeData", "upgradeDocToken orginal \n" + extraDataStr);
			extraDataStr = SyncUtil.removeBackslashes(extraDataStr);
			Logger.d("OnUpgradeData", "upgradeDocToken new \n" + extraDataStr);
			
			if (!TextUtils.isEmpty(extraDataStr)) {
				
				try {
					extraDataJson = new JSONObject(extraDataStr);
					
					// Documents without a cotoken key get no update and are not counted for
					// progress.
					boolean hasToken = extraDataJson.has("cotoken");
					
					if(hasToken)
					{
						String cotoken = extraDataJson.getString("cotoken");
						
						extraDataJson.remove("cotoken");
						
						ContentValues docTokenValues = new ContentValues();
						docTokenValues.put("co_token", cotoken);
						docTokenValues.put("sync_extra_data1", extraDataJson.toString());

						docTokenOperations.add(ContentProviderOperation
								.newUpdate(ContentUris.withAppendedId(DocUris.coTokenUri, docId))
								.withValues(docTokenValues).build());
						
						docIds.add(docId);
					}
						
				} catch (JSONException e) {
					Logger.d("OnUpgradeData", "upgradeDocToken JSONException ", e);
				}
			}
		}
		
		try {
			Logger.d("OnUpgradeData", "upgradeDocToken size " + docTokenOperations.size());
			// The catch covers any exception from the batch or the progress loop and marks the
			// stage as failed.
			context.getContentResolver().applyBatch(ProviderAuthority.authority,
					docTokenOperations);
			
			int i = 0;
			
			for(Long itemId : docIds)
			{
				itemId.longValue();
				
				i++;
				
				if(listener != null)
					listener.onProgress(context.getString(R.string.a_msg_db_upgrading), i * 100 / totalNum, 100);
			}
		} catch (Exception err) {
			batchFailed = true;
			Logger.e("OnUpgradeData", "upgradeDocToken applyBatch Exception", err);
		}
	}
	

	/**
	 * Same shape as upgradeDocTokenRows, but it moves ocr-user-text into ocr_result_user through
	 * ImageProvider.ocrUri, and a failure is only logged.
	 */
	private void upgradeOcrResultRows(Context context,
			ProgressListener listener, Cursor cursor, int totalNum) {
		long pageId = 0;
		String extraDataStr = null;
		JSONObject extraDataJson = null;
		
		ArrayList<ContentProviderOperation> ocrUserOperations = new ArrayList<ContentProviderOperation>();
		ArrayList<Long> imagesIds = new ArrayList<Long>();
		
		while(cursor.moveToNext())
		{
			pageId = cursor.getLong(0);
			extraDataStr = cursor.getString(1);
			
			Logger.d("OnUpgradeData", "upgradeOcrResultUser orginal \n" + extraDataStr);
			// a line break's escape becomes the line break itself, as removing backslashes would leave "rn"
			extraDataStr = SyncUtil.removeBackslashes(extraDataStr.replace("\\r\\n", "\r\n"));
			Logger.d("OnUpgradeData", "upgradeOcrResultUser new \n" + extraDataStr);
			
			if (!TextUtils.isEmpty(extraDataStr)) {
				
				try {
					extraDataJson = new JSONObject(extraDataStr);
					
					// Pages without the ocr-user-text key keep their extra data unchanged.
					boolean hasOcrUser = extraDataJson.has("ocr-user-text");
					
					if(hasOcrUser)
					{
						String ocrUserText = extraDataJson.getString("ocr-user-text");
						
						//将结果串中的"\r\n"替换成换行符
						ocrUserText = ocrUserText.replaceAll("\r\n", "\n");
						
						extraDataJson.remove("ocr-user-text");
						
						ContentValues ocrUserValues = new ContentValues();
						ocrUserValues.put("ocr_result_user", ocrUserText);
						ocrUserValues.put("sync_extra_data1", extraDataJson.toString());

						ocrUserOperations.add(ContentProviderOperation
								.newUpdate(ContentUris.withAppendedId(ImageProvider.ocrUri, pageId))
								.withValues(ocrUserValues).build());
						
						imagesIds.add(pageId);
					}
					
						
				} catch (JSONException e) {
					Logger.d("OnUpgradeData", "upgradeOcrResultUser JSONException ", e);
				}
			}
		}
		
		try {
			Logger.d("OnUpgradeData", "upgradeOcrResultUser size " + ocrUserOperations.size());
			context.getContentResolver().applyBatch(ProviderAuthority.authority, ocrUserOperations);
			
			int i = 0;
			
			for(Long itemId : imagesIds)
			{
				//取得页面id
				long imageId = itemId.longValue();
				
				i++;
				
				if(listener != null)
					listener.onProgress(context.getString(R.string.a_msg_db_upgrading), i * 100 / totalNum, 100);
			}
		} catch (Exception err) {
			// No failure flag is set here, unlike the other row helpers.
			Logger.e("OnUpgradeData", "upgradeOcrResultUser applyBatch Exception", err);
		}
	}
}
