package com.pelrofen.camscanner;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.pelrofen.camscanner.provider.PdfSizeColumns;
import com.pelrofen.settings.StringUtil;

class DocPropertyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final DocPropertyActivity activity;

    DocPropertyLoaderCallbacks(DocPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        activity.adapter.clear();
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            activity.adapter.clear();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext())
                activity.adapter.add(cursor.getString(1), StringUtil.formatPaperSize(cursor.getInt(2), cursor.getInt(3)), cursor.getLong(0));
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(activity, PdfSizeColumns.contentUri,
                activity.projection,
                null,
                null,
                null
        );
    }
}
