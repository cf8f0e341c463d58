/*
 * Feeds the fragment's page list. A CursorLoader queries the pages of fragment.docId in page_num
 * order, and each finished cursor is stored in pagesCursor and handed to pagesAdapter.
 */
package com.pelrofen.camscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.settings.Logger;

class PagesLoaderCallbacks2 implements LoaderManager.LoaderCallbacks<Cursor> {
	final ShareDocFragment fragment;

	PagesLoaderCallbacks2(ShareDocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		Logger.debug("ShareDocFragment", "PagesLoader onCreateLoader()");
		CursorLoader loader = new CursorLoader(fragment.activity, ImageProvider.getPagesUri(fragment.docId),
				fragment.pageColumns, null, null, "page_num ASC");
		// Throttling limits reloads to one per 500 ms when pages change in quick succession.
		loader.setUpdateThrottle(500L);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Logger.debug("ShareDocFragment", "PagesLoader onLoadFinished()");
		fragment.pagesCursor = data;
		// changeCursor closes the cursor the adapter held before, so nothing should keep using an
		// earlier pagesCursor.
		fragment.pagesAdapter.changeCursor(fragment.pagesCursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Logger.warn("ShareDocFragment", "PagesLoader onLoaderReset()");
		// The loader is about to close its cursor, so both the field and the adapter drop it here.
		fragment.pagesCursor = null;
		fragment.pagesAdapter.changeCursor(fragment.pagesCursor);
	}
}
