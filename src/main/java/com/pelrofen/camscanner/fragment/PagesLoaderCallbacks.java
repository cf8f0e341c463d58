/*
 * Loads the document's pages from the image provider in page_num order into the fragment's page
 * adapter. It also performs the pending jump to the last page after a move or copy, if the
 * document-info loader has not done it already.
 */
package com.pelrofen.camscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.settings.Logger;

class PagesLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

	final DocumentFragment fragment;

	PagesLoaderCallbacks(DocumentFragment documentFragment) {
		fragment = documentFragment;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Logger.debug("DocumentFragment", "PagesLoader onCreateLoader()");
		CursorLoader cursorLoader = new CursorLoader(fragment.activity,
				ImageProvider.getPagesUri(fragment.docId),
				fragment.pageColumns, null, null, "page_num ASC");
		// Requeries at most once every 500 ms when pages change.
		cursorLoader.setUpdateThrottle(500L);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
			Cursor cursor) {
		Logger.debug("DocumentFragment", "PagesLoader onLoadFinished()");
		fragment.pageCursor = cursor;
		fragment.pageAdapter.changeCursor(fragment.pageCursor);
		if ((this.fragment.pageNum > 0) && (fragment.isMoveOrCopyOverState)) {
			Logger.debug("DocumentFragment",
					"PagesLoader isMoveOrCopyOverState mCurrentPosition = "
                            + fragment.currentPosition);
			fragment.currentPosition = (this.fragment.pageNum - 1);
			fragment.scrollToPosition(fragment.currentPosition);
			fragment.isMoveOrCopyOverState = false;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Logger.warn("DocumentFragment", "PagesLoader onLoaderReset()");
		// The loader owns this cursor and is about to close it, so both the fragment field and the
		// adapter drop it here.
		fragment.pageCursor = null;
		fragment.pageAdapter.changeCursor(fragment.pageCursor);
	}
}
