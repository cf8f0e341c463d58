/*
 * Loads one document's row from docUri, copies its fields into the document fragment and then
 * refreshes the fragment's state and views. A missing row or a null cursor finishes the activity.
 * The same pass may start a one-time thumbnail update thread and jump to the last page after a
 * move or copy.
 */
package com.pelrofen.camscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelrofen.settings.Logger;

class DocInfoLoaderCallbacks implements
		LoaderManager.LoaderCallbacks<Cursor> {

	final DocumentFragment fragment;

	DocInfoLoaderCallbacks(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id,
			Bundle args) {
		Logger.debug("DocumentFragment", "DocInfoLoader onCreateLoader()");
		CursorLoader cursorLoader = new CursorLoader(
				fragment.activity, fragment.docUri,
				fragment.docColumns, null, null, null);
		// Coalesces content changes so the row is requeried at most once every 500 ms.
		cursorLoader.setUpdateThrottle(500L);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(
			Loader<Cursor> loader,
			Cursor cursor) {
		Logger.debug("DocumentFragment", "DocInfoLoader onLoadFinished()");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// set title
				fragment.title = cursor.getString(1);

				boolean previous = fragment.needCreatePdf;
				boolean stateSet = cursor.getInt(2) == 1;
				// Sticky across reloads: once a row with state 1 is seen, needCreatePdf stays true
				// even if later rows have state 0.
				fragment.needCreatePdf = (stateSet | previous);

				// set pdf info
				fragment.pdfPath = cursor.getString(4);
				fragment.pageSize = cursor.getInt(5);

				// Skipped while the title is being edited, so a reload does not overwrite text
				// being typed; input type 0 is InputType.TYPE_NULL.
				if (!fragment.isEditingTitle) {
					fragment.titleView.setText(fragment.title);
					fragment.titleView.setInputType(0);
				}
				fragment.pageNum = cursor.getInt(3);
				fragment.belongState = cursor.getInt(10);

				fragment.thumbState = cursor.getInt(13);
				if ((fragment.thumbState == 1) && (!fragment.thumbUpdateStarted)) {
					// The flag is set before the thread starts and is not reset here, so later
					// reloads with thumb state 1 start no second thread.
					fragment.thumbUpdateStarted = true;
					new Thread(new UpdateThumbTask(this), "updateOneDocAllThumb" )
							.start();
				}
				fragment.collaborateToken = cursor.getString(11);
				fragment.coState = cursor.getInt(12);

				fragment.refreshDocState();
				fragment.refreshViews();

				// Same jump as in PagesLoaderCallbacks: whichever loader finishes first with pages
				// present does it and clears the flag. With 5 pages the position becomes 4.
				if ((fragment.pageNum > 0) && (fragment.isMoveOrCopyOverState)) {
					Logger.info("DocumentFragment",
							"DocInfoLoader isMoveOrCopyOverState mCurrentPosition = "
                                    + fragment.currentPosition);
					fragment.currentPosition = (fragment.pageNum - 1);
					fragment.scrollToPosition(fragment.currentPosition);
					fragment.isMoveOrCopyOverState = false;
				}
				Logger.debug("DocumentFragment",
						"onLoadFinished mNeedCreatePdf=" + fragment.needCreatePdf + ", mTitle="
                                + fragment.title + ",mPdfFile=" + fragment.pdfPath);
				Logger.debug("DocumentFragment",
						"onLoadFinished mBelongState=" + fragment.belongState
                                + ", mCollaborateToken=" + fragment.collaborateToken
                                + ",mPageNum=" + fragment.pageNum);
			} else {
				Logger.warn("DocumentFragment",
						"DocInfoLoader onLoadFinished() doc may be deleted");
				fragment.activity.finish();
			}
		} else {
			fragment.activity.finish();
		}
		// Set even when the activity is being finished.
		fragment.docInfoLoaded = true;
	}

	@Override
	public void onLoaderReset(
			Loader<Cursor> loader) {
		Logger.debug("DocumentFragment", "DocInfoLoader onLoaderReset()");
	}
}
