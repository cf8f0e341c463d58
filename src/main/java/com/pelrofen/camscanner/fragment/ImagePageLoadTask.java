/*
 * Queries the pages of fragment.docId on a background thread and hands the list to onPagesLoaded
 * on the UI thread, with a progress dialog shown from onPreExecute until a result or a cancel.
 * Pages come in page_num order, leaving out rows whose sync_state is 2. A cancel dismisses the
 * dialog and finishes the whole activity instead of showing a partial list.
 */
package com.pelrofen.camscanner.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.bitmapcache.DocumentPage;
import com.pelrofen.camscanner.provider.ImageProvider;

import java.util.ArrayList;

/**
 * Reads the document's pages for the viewer behind a progress dialog whose close button stops it.
 */
class ImagePageLoadTask extends AsyncTask<Void, Void, ArrayList<DocumentPage>> {
	final ImagePageViewFragment fragment;
	boolean cancelled;
	private ProgressDialog dialog;

	ImagePageLoadTask(ImagePageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(fragment.activity);
		dialog.setMessage(fragment.getString(R.string.dialog_processing_title));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getString(R.string.cancel), new DialogCloseListener(this));
		dialog.show();
	}

	@Override
	protected ArrayList<DocumentPage> doInBackground(Void... params) {
		ArrayList<DocumentPage> pages = new ArrayList<DocumentPage>();
		Cursor cursor = fragment.activity.getContentResolver().query(ImageProvider.getPagesUri(fragment.docId),
				new String[] {"_id", "_data", "thumb_data", "page_num"}, "sync_state != 2", null, "page_num ASC");
		// The cancelled flag is checked between rows, so a set flag stops reading early and only
		// the pages read so far are returned.
		while (cursor.moveToNext() && !cancelled) {
			pages.add(new DocumentPage(cursor.getLong(0), fragment.docId, cursor.getString(1), cursor.getString(2),
					cursor.getInt(3)));
		}
		cursor.close();
		return pages;
	}

	@Override
	protected void onPostExecute(ArrayList<DocumentPage> pages) {
		dialog.dismiss();
		// The fragment may have been detached while the pages loaded; its pages are then dropped.
		if (fragment.isAdded()) {
			fragment.onPagesLoaded(pages);
		}
	}

	@Override
	protected void onCancelled() {
		dialog.dismiss();
		fragment.activity.finish();
	}
}
