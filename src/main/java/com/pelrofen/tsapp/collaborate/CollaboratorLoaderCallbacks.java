/*
 * Supplies the cursor for the add-collaborator list. onCreateLoader builds a CursorLoader over the
 * collaborators provider. onLoadFinished hands each new cursor to the activity's adapter, and
 * onLoaderReset gives it null. On every hand-over, the adapter's changeCursor override rebuilds
 * its visible rows.
 */
package com.pelrofen.tsapp.collaborate;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.settings.Logger;

class CollaboratorLoaderCallbacks
implements LoaderManager.LoaderCallbacks<Cursor> {
    CollaboratorLoaderCallbacks(AddCollaboratorActivity addCollaboratorActivity) {
        this.activity = addCollaboratorActivity;
    }

    final AddCollaboratorActivity activity;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logger.logInfo("AddCollaboratorActivity", "CollaboratorLoader onCreateLoader()");
        // The token is looked up only when it is empty. A null result is stored as "" so the
        // selection argument is a string. Because "" still counts as empty, the lookup runs again
        // on the next create.
        if (TextUtils.isEmpty(this.activity.collaborateToken)) {
        	this.activity.collaborateToken = CollaborateUtil.getCollaborateToken(this.activity, this.activity.docId);
            if (this.activity.collaborateToken == null) {
            	this.activity.collaborateToken = "";
            }
        }
        String token = this.activity.collaborateToken;
        // The arguments follow the order of the ? marks in the selection: own account, document
        // token, then the document id as text.
        String[] strArray = new String[]{this.activity.myAccount, token, this.activity.docId + ""};
        Logger.log("AddCollaboratorActivity", "docToken = " + token + ", id = " + this.activity.docId);
        // accounts other than mine that are not yet collaborators of this document, one row per account
        CursorLoader loader = new CursorLoader(this.activity, CollaboratorsColumns.contentUri,
                AddCollaboratorActivity.PROJECTION,
                "co_account_name not null) AND (co_account_name!=?) AND ( co_account_name NOT IN (select co_account_name from collaborators where (doc_co_token = ? or document_id = ?))) GROUP BY (co_account_name",
                strArray, "co_account_name ASC");
        // Content changes trigger at most one reload per 500 ms.
        loader.setUpdateThrottle(500L);
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Logger.logInfo("AddCollaboratorActivity", "CollaboratorLoader onLoaderReset()");
        if (this.activity.adapter != null) {
            // Drops the adapter's reference to the data the loader is releasing, so the list stops
            // reading from it.
            this.activity.adapter.changeCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    	Logger.logInfo("AddCollaboratorActivity", "CollaboratorLoader onLoadFinished()");
        int coCount = 0;
        if (cursor != null) {
            // A null cursor counts as zero rows in the log and is still passed to the adapter.
            coCount = cursor.getCount();
        }
        Logger.log("AddCollaboratorActivity", "coCount = " + coCount);
        this.activity.adapter.changeCursor(cursor);
    }

}
