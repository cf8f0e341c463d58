/*
 * Loader callbacks for MainMenuFragment's tag list. The loader queries the ids and titles of all
 * tags ordered by tag_num. Each finished load rebuilds an id-to-title map for the fragment's
 * adapter, then either updates the title for a pending tag or starts the document load.
 */
package com.pelrofen.camscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.settings.Logger;

import java.util.HashMap;

class TagsLoaderCallbacks
    implements LoaderManager.LoaderCallbacks<Cursor>
{
    final MainMenuFragment fragment;

    TagsLoaderCallbacks(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        Logger.debug("MainMenuFragment", "initTagsLoader onLoaderReset");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        populateTags(cursor);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        TagsCursorLoader tagscursorloader = new TagsCursorLoader(this, fragment.activity, TagsColumns.contentUri,
            new String[] {
                "_id", "title"
            }, null, null, "tag_num ASC");
        // Re-queries after content changes are delivered at most once every 500 ms.
        tagscursorloader.setUpdateThrottle(500L);
        return tagscursorloader;
    }

    private void populateTags(Cursor cursor)
    {
        HashMap<Long, String> hashmap = new HashMap<Long, String>();
        if (cursor != null)
        {
            // Rewinds before the loop so every row is read even if the cursor was already moved.
            // Columns 0 and 1 follow the projection, _id then title.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext())
            {
                // A repeated id keeps the title of its last row.
                hashmap.put(Long.valueOf(cursor.getLong(0)), cursor.getString(1));
            }
        }
        // A null cursor still gives the adapter an empty map.
        if (fragment.adapter != null)
        {
            fragment.adapter.setTags(hashmap);
            fragment.adapter.setContext(ScannerApplication.getAppContext());
            fragment.adapter.notifyDataSetChanged();
        } else
        {
            Logger.debug("MainMenuFragment", "mTagsLoader lomAdapter == null");
        }
        if (fragment.tagsPending)
        {
            if (fragment.pendingTagId > 0L)
            {
                if (DocHelper.isTagExisting(fragment.activity.getApplicationContext(), fragment.pendingTagId))
                {
                    fragment.pendingTagName = DocHelper.getTagTitle(fragment.activity.getApplicationContext(), fragment.pendingTagId);
                    if (fragment.adapter != null)
                    {
                        int count = 0;
                        Cursor docCursor = fragment.adapter.getCursor();
                        if (docCursor != null)
                        {
                            count = docCursor.getCount();
                        }
                        // For a tag titled Work with 4 documents in the adapter's cursor, the
                        // title reads Work(4); with no cursor the count stays 0.
                        fragment.activity.getSupportActionBar().setTitle((new StringBuilder(String.valueOf(fragment.pendingTagName))).append("(").append(count).append(")").toString());
                    }
                } else
                {
                    // A pending tag that no longer exists ends the activity.
                    fragment.tagsPending = false;
                    fragment.activity.finish();
                }
            }
            return;
        } else
        {
            // Documents are loaded here only when no tag is pending; with a pending id of 0 or
            // less, nothing further happens.
            fragment.loadDocuments();
            return;
        }
    }
}
