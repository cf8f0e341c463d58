/*
 * Loads all tags ordered by upper-cased title, so letter case does not change the order. Each
 * result rebuilds the adapter's list and shows the total document count.
 */
package com.pelrofen.camscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.provider.TagsColumns;

class TagLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	final TagManagerFragment fragment;

	TagLoaderCallbacks(TagManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor c) {
		fragment.tagAdapter.setData(fragment.buildTagList(c));
		// The count comes from DocHelper, not from the tag cursor, and is written as plain decimal
		// text.
		fragment.countView.setText(new StringBuilder().append(DocHelper.getDocumentCount(fragment.context)).toString());
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(fragment.context, TagsColumns.contentUri, fragment.tagProjection, null, null,
		        "upper(title) ASC");
		// Batches bursts of tag changes into one reload per 500 ms.
		loader.setUpdateThrottle(500L);
		return loader;
	}
}
