/*
 * Lists the provider's documents, most recently modified first, in a single-choice ListView built
 * in code. The adapter itself holds the selected id and checks the matching row on each bind.
 * updateList walks the adapter's cursor for that id, builds a PadSendingDocInfo from the row's
 * columns and hands it to the host activity, which must implement OnDocInfoSelectedListener or the
 * cast fails.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.DocUris;

import java.io.File;

/**
 * The documents to pick one to send from (the tablet's left pane); a tap selects the row and
 * tells the host (an OnDocInfoSelectedListener) about the document.
 */
public class SendDocsListFragment extends Fragment {
	Activity activity;
	DocsAdapter docsAdapter;

	/** The document rows; the selected one is checked. */
	static class DocsAdapter extends SimpleCursorAdapter {
		/**
		 * -1 means nothing is selected. The value is compared with column 0, the _id, in both
		 * bindView and updateList.
		 */
		long selectedId = -1;

		DocsAdapter(Context context, Cursor cursor) {
			// The superclass binds only the title column into text1; the check state is set in
			// bindView instead.
			super(context, android.R.layout.simple_list_item_single_choice, cursor, new String[] {"title"},
					new int[] {android.R.id.text1}, 0);
		}

		void setSelected(long id) {
			// This does not redraw anything; the adapter must be notified before the check marks
			// change.
			selectedId = id;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The single-choice row layout has a checkable text view as its root, which the cast
			// below relies on.
			super.bindView(view, context, cursor);
			((android.widget.Checkable) view).setChecked(cursor.getLong(0) == selectedId);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(activity);
		list.setId(R.id.send_docs_list);
		// Column order matters: updateList reads _id, title, pages and _data by index 0 to 3, and
		// the adapter needs the _id column.
		docsAdapter = new DocsAdapter(activity, activity.getContentResolver().query(DocUris.contentUri,
				new String[] {"_id", "title", "pages", "_data"}, null, null, "modified DESC"));
		list.setAdapter(docsAdapter);
		list.setOnItemClickListener(new SendDocsItemClickListener(this));
		return list;
	}

	@Override
	public void onDestroyView() {
		// Changing to a null cursor closes the old one, so the query opened in onCreateView is
		// released together with the view.
		docsAdapter.changeCursor(null);
		super.onDestroyView();
	}

	/** Tells the host about the selected document. */
	void updateList() {
		Cursor cursor = docsAdapter.getCursor();
		// The loop starts before the first row so that every row is visited. If no row has the
		// selected id, the host is not told anything.
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			if (cursor.getLong(0) == docsAdapter.selectedId) {
				PadSendingDocInfo info = new PadSendingDocInfo();
				info.docId = cursor.getLong(0);
				info.title = cursor.getString(1);
				info.pageNum = cursor.getInt(2);
				info.path = cursor.getString(3);
				// The size is the file length in bytes. A null path gives 0, and File.length also
				// returns 0 for a file that does not exist.
				info.size = info.path == null ? 0 : new File(info.path).length();
				((OnDocInfoSelectedListener) activity).onDocInfoSelected(info);
				return;
			}
		}
	}
}
