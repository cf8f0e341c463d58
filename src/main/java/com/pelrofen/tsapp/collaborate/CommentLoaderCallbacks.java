/*
 * Supplies the comment loader. It builds a CursorLoader over the comments provider for the
 * document, oldest first, and on each result sets the title to the comment count. It then swaps
 * the cursor into the control's adapter and performs any pending scroll to the newest comment. It
 * shares docToken, firstLoad and scrollToLast with the control, and each finished load calls
 * checkDocToken.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.CommentsColumns;
import com.pelrofen.settings.Logger;

class CommentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
{
    final CollaborateListControl control;

    CommentLoaderCallbacks(CollaborateListControl control)
    {
        this.control = control;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Logger.debug("CollaborateListControl", "Comment onCreateLoader()");
        // An empty token is looked up only after the first creation; a null result becomes "", so
        // selectionArgs never holds null.
        if (TextUtils.isEmpty(control.docToken)
                && !control.firstLoad) {
            
            control.docToken = CollaborateUtil.getCollaborateToken(
                    control.activity, control.docId);
            if (control.docToken == null) {
                control.docToken = "";
            }
        }
        control.firstLoad = false;
        
        String[] selectionArgs = new String[]{control.docToken, 
                                      control.docId + ""};
        Logger.info("CollaborateListControl", "docToken = " + control.docToken);
        // A token match counts only when the stored token is not empty, so with a docToken of ""
        // the rows come from doc_id alone. Ascending time puts the newest comment last, where
        // scrollToLast jumps.
        CursorLoader cursorLoader = new CursorLoader(control.activity,
                CommentsColumns.contentUri, CollaborateListControl.COMMENT_COLUMNS,
                "((doc_co_token=? and doc_co_token!='') or doc_id=? )",
                selectionArgs,
                "comment_time ASC");

        cursorLoader.setUpdateThrottle(500L);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        int count = (data == null) ? 0 : data.getCount();
        control.checkDocToken();
        Logger.debug("CollaborateListControl", "Comment onLoadFinished() with count" + count);
        Resources resources = control.activity.getResources();
        // The title is the comments label followed by the count in parentheses, e.g. the label
        // plus "(4)" for four rows; unlike the collaborator title, no row is subtracted.
        String title = new StringBuilder().append(resources.getString(R.string.a_label_comments)).append("(").append(count).append(")").toString();
        control.titleView.setText(title);

        if (control.adapter == null) {
            control.adapter = new CommentCursorAdapter(control,
                    control.activity, data, true);
            control.listView.setAdapter(control.adapter);
        } else {
            control.adapter.changeCursor(data);
        }

        if (control.scrollToLast) {
            control.listView.setSelection(control.listView.getCount() - 1);
            control.scrollToLast = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        Logger.debug("CollaborateListControl", "CommentLoader onLoaderReset()");
        // Dropping the cursor on reset stops the adapter from holding a cursor that the loader is
        // about to close.
        if (control.adapter != null) {
            control.adapter.changeCursor(null);
        }
    }
}
