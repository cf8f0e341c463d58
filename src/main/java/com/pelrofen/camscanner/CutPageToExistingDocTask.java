/*
 * Background job that moves the selected pages out of the source document into an existing target
 * document. It reports progress through the activity's handler: message 3 at start, 4 when
 * addPagesToDoc succeeds and 5 when it returns -1.
 */
package com.pelrofen.camscanner;

import android.content.Context;

import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.pdfengine.PDF_Util;
import com.pelrofen.tsapp.sync.SyncUtil;

class CutPageToExistingDocTask implements Runnable {
	final MovePageActivity activity;
	private final Context context;

	CutPageToExistingDocTask(MovePageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(3);
		boolean isOneKey = activity.deletePagesFromDoc(context, activity.sourceDocId, activity.pageCount, activity.pageNumbers);
		// The source PDF is rebuilt right after its pages are removed and before the add to the
		// target is tried.
		PDF_Util.createPdf(activity.sourceDocId, null, context, activity.pdfPath, 0, null);
		activity.moveResult = activity.addPagesToDoc(context, activity.targetDocId, activity.pageIds);
		if (activity.moveResult != -1) {
			if (isOneKey && activity.pageCount > 1) {
				DocHelper.updateDocInfo(context, activity.sourceDocId);
			}
			// When pageCount is 1, the source doc's sync state is set to 2 instead of its info
			// being refreshed.
			if (activity.pageCount == 1) {
				SyncUtil.updateDocSyncState(context, activity.sourceDocId, 2,
						true);
			}
			activity.handler.sendEmptyMessage(4);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
