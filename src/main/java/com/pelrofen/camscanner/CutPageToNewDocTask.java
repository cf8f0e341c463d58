/*
 * Background job that cuts the selected pages into a document it creates itself. After removing
 * the pages from the source and rebuilding the source PDF, it creates a doc with a generated
 * title, takes the new doc's id from the returned URI and adds the pages there. Handler message 3
 * marks the start, 4 success and 5 failure.
 */
package com.pelrofen.camscanner;

import android.content.ContentUris;
import android.content.Context;

import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.pdfengine.PDF_Util;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

class CutPageToNewDocTask implements Runnable {
	final MovePageActivity activity;
	private final Context context;

	CutPageToNewDocTask(MovePageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(3);
		boolean isOneKey = activity.deletePagesFromDoc(context, activity.sourceDocId, activity.pageCount, activity.pageNumbers);
		PDF_Util.createPdf(activity.sourceDocId, null, context, activity.pdfPath, 0, null);
		String title = Logger.getNewDocTitle(context);
		activity.targetDocUri = Logger.createDoc(context, title);
		// parseId reads the trailing numeric segment of the content URI, so a URI ending in /42
		// gives id 42.
		activity.targetDocId = ContentUris.parseId(activity.targetDocUri);
		activity.moveResult = activity.addPagesToDoc(context, activity.targetDocId, activity.pageIds);
		if (activity.moveResult != -1) {
			if (isOneKey && activity.pageCount > 1) {
				DocHelper.updateDocInfo(context, activity.sourceDocId);
			}
			if (activity.pageCount == 1) {
				SyncUtil.updateDocSyncState(context, activity.sourceDocId, 2,
						true);
				Logger.warn("MovePageActivity", "delete one page doc");
			}
			Logger.debug("MovePageActivity", "cutOnePageToNewDoc mTitle = " + title);
			activity.handler.sendEmptyMessage(4);
		} else {
			// On failure, the newly created target doc gets sync state 2. This is the same call
			// the success path makes on a one-page source.
			SyncUtil.updateDocSyncState(context, activity.targetDocId, 2,
					true);
			activity.handler.sendEmptyMessage(5);
		}
	}
}
