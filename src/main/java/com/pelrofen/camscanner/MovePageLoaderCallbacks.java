/*
 * Loads the document list for the move-page screen through a CursorLoader over DocUris.contentUri
 * and feeds each result cursor to the activity's adapter.
 */
package com.pelrofen.camscanner;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;

class MovePageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	final MovePageActivity activity;

	MovePageLoaderCallbacks(MovePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = null;
		// For action type 1, the source doc is left out of the list of possible targets.
		if (activity.actionType == 1) {
			where = "_id != " + activity.sourceDocId;
		}
		// Sort orders are stored two per sort type, so sortType 2 with sortOrder 1 selects entry
		// 2*2+1 = 5.
		CursorLoader loader = new CursorLoader(
				activity,
				DocUris.contentUri,
				null,
				where,
				null,
				Constants.sortOrders[activity.sortType * 2 + activity.sortOrder]);
		// Reloads caused by content changes are delivered at most once every 500 ms.
		loader.setUpdateThrottle(500L);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data != null) {
			Logger.debug("MovePageActivity", "onLoadFinished doc count " + data.getCount());
		}
		activity.docAdapter.changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clearing the cursor on reset keeps the adapter from holding on to the released cursor.
		activity.docAdapter.changeCursor(null);
	}
}
