/*
 * Supplies the collaborator loader. It builds a CursorLoader over the collaborators provider for
 * rows matching the document token or document id. On each result it sets the title to the count
 * against collaboratorLimit, swaps the cursor into the control's adapter and performs any pending
 * scroll to the last row. It reads and writes the control's docToken, firstLoad and scrollToLast,
 * and each finished load calls checkDocToken.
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
import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.settings.Logger;

class CollaboratorLoaderCallbacks2 implements LoaderManager.LoaderCallbacks<Cursor>
{
    final CollaborateListControl control;

    CollaboratorLoaderCallbacks2(CollaborateListControl control)
    {
        this.control = control;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Logger.debug("CollaborateListControl", "CollaboratorLoader onCreateLoader()");
        // An empty token is looked up only after the first creation, so the first load uses what
        // the constructor stored. A null lookup result becomes "", so the selection argument is
        // never null.
        if (TextUtils.isEmpty(control.docToken) && !control.firstLoad) {
            control.docToken = CollaborateUtil.getCollaborateToken(control.activity, control.docId);
            if (control.docToken == null) {
                control.docToken = "";
            }
        }

        control.firstLoad = false;

        String[] selectionArgs = new String[]{control.docToken,
                control.docId + ""};
        Logger.info("CollaborateListControl", "docToken = " + control.docToken + ", mDocId = " +
                control.docId);

        CursorLoader cursorLoader = new CursorLoader(control.activity,
                CollaboratorsColumns.contentUri, CollaborateListControl.COLLABORATOR_COLUMNS,
                "(doc_co_token=? or document_id=?)  and permission_state<>0",
                selectionArgs, null);
        // Reloads triggered by provider change notifications are spaced at least 500 ms apart.
        cursorLoader.setUpdateThrottle(500L);
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        Logger.debug("CollaborateListControl", "CollaboratorLoader onLoaderReset()");
        if (control.adapter != null) {
            control.adapter.changeCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        Logger.debug("CollaborateListControl", "CollaboratorLoader onLoadFinished()");
        // The current user's row is left out of the count once there are at least two rows: 1 row
        // shows 1, and 3 rows show 2.
        int count = (data == null) ? 0 : data.getCount();
        if (count >= 2) {
            count--;
        }

        control.checkDocToken();
        Resources resources = control.activity.getResources();
        String title = resources.getString(R.string.a_label_coadjutant, count, control.collaboratorLimit);
        // For example, a limit of 10 with 12 rows gives a count of 11 > 10, so the title turns the
        // warning color.
        if (count > control.collaboratorLimit) {
            control.titleView.setTextColor(control.warningTextColor);
        } else {
            control.titleView.setTextColor(control.normalTextColor);
        }

        control.titleView.setText(title);

        // The constructor normally creates the adapter; this branch only covers a control with no
        // adapter, and builds one with autoRequery true.
        if (control.adapter == null) {
            control.adapter = new CollaboratorListAdapter(control, control.activity,
                    data, true);
            control.listView.setAdapter(control.adapter);
        } else {
            control.adapter.changeCursor(data);
        }

        // The flag is cleared after the jump, so later reloads keep the user's scroll position.
        if (control.scrollToLast) {
            control.listView.setSelection(control.listView.getCount() - 1);
            control.scrollToLast = false;
        }
    }
}
