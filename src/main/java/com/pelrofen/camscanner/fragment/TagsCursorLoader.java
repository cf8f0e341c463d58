/*
 * Cursor loader for tags that runs the standard CursorLoader query unchanged and logs how many
 * milliseconds loadInBackground took.
 */
package com.pelrofen.camscanner.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.pelrofen.settings.Logger;

class TagsCursorLoader extends CursorLoader
{
    final TagsLoaderCallbacks owner;

    TagsCursorLoader(TagsLoaderCallbacks callbacks, Context context, Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
    {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        owner = callbacks;
    }

    @Override
    public Cursor loadInBackground()
    {
        long start = System.currentTimeMillis();
        // The timing covers only this super call, which includes the query itself; the cursor is
        // returned as is.
        Cursor cursor = super.loadInBackground();
        Logger.debug("MainMenuFragment", (new StringBuilder()).append("mTagsLoader loadInBackground consume ").append(System.currentTimeMillis() - start).toString());
        return cursor;
    }
}
