/*
 * Copies the columns of the one document row into the fragment's fields and starts a single
 * thumbnail rebuild when the thumbnail state column is 1, then calls refreshDocInfo. A null cursor
 * or an empty result finishes the activity instead.
 */
package com.pelrofen.camscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelrofen.settings.Logger;

/**
 * Loads the document row into fragment state; the column indexes follow fragment.docColumns.
 */
class DocInfoLoaderCallbacks2 implements LoaderManager.LoaderCallbacks<Cursor> {
	final ShareDocFragment fragment;

	DocInfoLoaderCallbacks2(ShareDocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		Logger.debug("ShareDocFragment", "DocInfoLoader onCreateLoader()");
		CursorLoader loader = new CursorLoader(fragment.activity, fragment.docUri, fragment.docColumns,
				null, null, null);
		// Content changes that come in quick succession are batched, so onLoadFinished runs at
		// most once every 500 ms.
		loader.setUpdateThrottle(500L);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Logger.debug("ShareDocFragment", "DocInfoLoader onLoadFinished()");
		if (data != null) {
			if (data.moveToFirst()) {
				fragment.docTitle = data.getString(1);
				fragment.activity.getTitleBar().setTitle(fragment.docTitle);
				Logger.info("ShareDocFragment", "set title: " + fragment.docTitle);
				// The flag is OR-ed, so once it is true it stays true across later reloads, even
				// if the column goes back to 0.
				fragment.needCreatePdf = fragment.needCreatePdf || data.getInt(2) == 1;
				Logger.debug("ShareDocFragment", "mNeedCreatePdf " + fragment.needCreatePdf + data.getInt(2));
				fragment.pdfPath = data.getString(4);
				fragment.pageSizeId = data.getInt(5);
				fragment.pageOrientation = data.getInt(7);
				fragment.pageMargin = data.getInt(8);
				fragment.pageCount = data.getInt(3);
				fragment.syncState = data.getInt(10);
				fragment.thumbState = data.getInt(13);
				// thumbUpdateStarted ensures only one thumbnail thread is started per fragment,
				// even though this callback runs again on every content change.
				if (fragment.thumbState == 1 && !fragment.thumbUpdateStarted) {
					fragment.thumbUpdateStarted = true;
					Thread thread = new Thread(new ThumbnailUpdateTask(this), "updateOneDocAllThumb");
					thread.start();
				}
				fragment.collaborateToken = data.getString(11);
				fragment.collaborateStatus = data.getInt(12);
				// This call comes after every field is copied, so the refresh sees the whole row
				// from this load.
				fragment.refreshDocInfo();
			} else {
				// Document may have been deleted.
				Logger.warn("ShareDocFragment", "DocInfoLoader onLoadFinished() doc may be deleted");
				fragment.activity.finish();
			}
		} else {
			fragment.activity.finish();
		}
		// Set on every path, including the two that finish the activity.
		fragment.docInfoLoaded = true;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Logger.debug("ShareDocFragment", "DocInfoLoader onLoaderReset()");
	}
}
