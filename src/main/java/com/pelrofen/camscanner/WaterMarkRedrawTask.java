package com.pelrofen.camscanner;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * Off the main thread: draws the page's picture again with its mark and marks the page changed
 * for the next sync (unless it is new) and its document for its PDF, then closes the screen.
 */
class WaterMarkRedrawTask implements Runnable {
	final WaterMarkActivity activity;
	final Context context;

	WaterMarkRedrawTask(WaterMarkActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void run() {
		SyncUtil.updatePageThumb(context, activity.pageId, false);
		DocHelper.updateDocState(context, activity.pageId);
		ContentValues values = new ContentValues();
		values.put("sync_state", 3);
		values.put("last_modified", System.currentTimeMillis());
		context.getContentResolver().update(ContentUris.withAppendedId(ImageProvider.contentUri, activity.pageId), values,
				"sync_state != 1", null);
		activity.runOnUiThread(new WaterMarkFinishRunnable(activity));
	}
}
