/*
 * Reads the document's saved page size once in onCreate and keeps the user's pick in selectedId,
 * which the adapter compares against each row to check one radio button. Save writes the pick only
 * when it differs from the saved one. Back with a difference opens MyDialogFragment instead of
 * leaving. That dialog's dismissal closes the screen only when pendingId is -1.
 */
package com.pelrofen.camscanner;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.provider.DocUris;

import java.util.ArrayList;

/**
 * The PDF page size of one document, picked from the sizes of the pdfsize table. Leaving with an
 * unsaved choice asks whether to keep it.
 */
public class DocPropertyActivity extends BaseActionbarActivity implements View.OnClickListener {
	public static final String EXTRA_DOC_ID = "DocPropertyActivity.doc_id";

	final String[] projection = {"_id", "name", "pdf_width", "pdf_height"};
	final SizeAdapter adapter = new SizeAdapter();
	ListView listView;
	long selectedId;
	/** The choice waiting for the keep-it dialog; -1 once it is dropped. */
	long pendingId = -1;
	private long savedId;
	private Uri docUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_property_activity);
		// Without the extra, the id is -1, so the Uri names document -1.
		docUri = ContentUris.withAppendedId(DocUris.contentUri, getIntent().getLongExtra(EXTRA_DOC_ID, -1));
		Cursor cursor = getContentResolver().query(docUri, new String[] {"page_size"}, null, null, null);
		// A query with no row gives size id 0.
		savedId = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		// The pick starts at the saved size, so an untouched screen saves nothing and back leaves
		// at once.
		selectedId = savedId;
		listView = (ListView) findViewById(R.id.doc_property_sizes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DocPropertyItemClickListener(this));
		findViewById(R.id.doc_property_save).setOnClickListener(this);
		getSupportLoaderManager().initLoader(0, null, new DocPropertyLoaderCallbacks(this));
	}

	@Override
	public void onClick(View v) {
		saveChanges();
	}

	/** The chosen size becomes the document's; its PDF is made again with it. */
	void saveChanges() {
		// An unchanged pick writes nothing and sets no result, so the caller gets the default
		// result.
		if (selectedId != savedId) {
			ContentValues values = new ContentValues();
			values.put("page_size", selectedId);
			values.put("state", 1);
			getContentResolver().update(docUri, values, null, null);
			setResult(RESULT_OK);
		}
		// Storing the pick in pendingId keeps MyDialogFragment.onDismiss, which finishes only at
		// -1, from acting on it.
		pendingId = selectedId;
		finish();
	}

	@Override
	public void onBackPressed() {
		if (selectedId != savedId) {
			// The pick is held for the dialog; the screen stays open until the dialog settles it.
			pendingId = selectedId;
			new MyDialogFragment().show(getSupportFragmentManager(), "DocPropertyActivity");
		} else {
			super.onBackPressed();
		}
	}

	/** The sizes, the chosen one checked. */
	class SizeAdapter extends BaseAdapter {
		/**
		 * Each row is {name, size text, id as Long}; getItemId and getView cast by these
		 * positions.
		 */
		private final ArrayList<Object[]> rows = new ArrayList<Object[]>();

		void clear() {
			rows.clear();
		}

		void add(String name, String size, long id) {
			rows.add(new Object[] {name, size, id});
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return (Long) rows.get(position)[2];
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// A reused row gets all three views set again below, so no old text or check stays
				// on it.
				view = LayoutInflater.from(DocPropertyActivity.this).inflate(R.layout.pdf_size_item, parent, false);
			}
			Object[] row = rows.get(position);
			((TextView) view.findViewById(R.id.pdf_size_name)).setText((String) row[0]);
			((TextView) view.findViewById(R.id.pdf_size_value)).setText((String) row[1]);
			((RadioButton) view.findViewById(R.id.pdf_size_check)).setChecked((Long) row[2] == selectedId);
			return view;
		}
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialogBuilder(getActivity()).setTitle(R.string.a_global_title_tips)
					.setMessage(R.string.a_msg_save_pdf_size)
					.setPositiveButton(R.string.ok, new DocPropertyPositiveListener(this))
					.setNegativeButton(R.string.cancel, new DocPropertyNegativeListener(this)).create();
		}

		/** Without the choice kept, the screen closes as it was. */
		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			DocPropertyActivity activity = (DocPropertyActivity) getActivity();
			// After the activity has gone, getActivity() is null and nothing is finished.
			if (activity != null && activity.pendingId == -1) {
				activity.finish();
			}
		}
	}
}
