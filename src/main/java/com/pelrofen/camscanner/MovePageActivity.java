/*
 * Moves chosen pages from one document into another. onCreate reads the extras and the source's
 * page count, fills a document list through a loader and hooks up the list and the new-document
 * button; the move itself runs on named worker threads, and handleMessage, on the UI thread, shows
 * a progress dialog for message 3, then returns the target's Uri on 4 or shows a toast on 5.
 * deletePagesFromDoc and addPagesToDoc share movedPages: rows taken from the source are kept there
 * by page id until they are inserted into the target, so the removal has to come first.
 */
package com.pelrofen.camscanner;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrofen.api.CompactUuid;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.HashMap;

/**
 * Moves pages of a document to another one: a document of the list, or a new one. The result
 * carries the Uri of the document that has them now.
 */
public class MovePageActivity extends BaseActionbarActivity implements Handler.Callback, View.OnClickListener {
	public static final String EXTRA_DOC_ID = "MovePageActivity.doc_id";
	public static final String EXTRA_PAGE_IDS = "MovePageActivity.page_ids";
	public static final String EXTRA_PAGE_NUMBERS = "MovePageActivity.page_numbers";
	public static final String EXTRA_PDF_PATH = "MovePageActivity.pdf_path";
	public static final String EXTRA_ACTION_TYPE = "MovePageActivity.action_type";

	/** 1: move, so the source is not among the targets. */
	int actionType;
	long sourceDocId;
	/** The source's page count before the move. */
	int pageCount;
	int[] pageNumbers;
	long[] pageIds;
	String pdfPath;
	int sortType;
	int sortOrder;
	SimpleCursorAdapter docAdapter;
	long targetDocId = -1;
	Uri targetDocUri;
	int moveResult;
	final Handler handler = new Handler(this);
	/** The moved pages' rows, kept between their removal from the source and their arrival. */
	private final HashMap<Long, ContentValues> movedPages = new HashMap<Long, ContentValues>();
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movepage);
		Intent intent = getIntent();
		actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, 1);
		sourceDocId = intent.getLongExtra(EXTRA_DOC_ID, -1);
		pageIds = intent.getLongArrayExtra(EXTRA_PAGE_IDS);
		pageNumbers = intent.getIntArrayExtra(EXTRA_PAGE_NUMBERS);
		pdfPath = intent.getStringExtra(EXTRA_PDF_PATH);
		Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, sourceDocId),
				new String[] {"pages"}, null, null, null);
		// A missing document row gives a page count of 0 rather than an error.
		pageCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		sortType = prefs.getInt("DOC_SORT_MODE", 0);
		sortOrder = prefs.getInt("DOC_SORT_SEQ", 0);
		// The adapter starts with no cursor; the loader started at the end of onCreate is what
		// gives it the documents.
		docAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, new String[] {"title"},
				new int[] {android.R.id.text1}, 0);
		ListView list = (ListView) findViewById(R.id.move_doc_list);
		list.setAdapter(docAdapter);
		list.setOnItemClickListener(new MovePageItemClickListener(this));
		findViewById(R.id.move_new_doc).setOnClickListener(this);
		getSupportLoaderManager().initLoader(0, null, new MovePageLoaderCallbacks(this));
	}

	/** The new document button. */
	@Override
	public void onClick(View v) {
		new Thread(new CutPageToNewDocTask(this, getApplicationContext()), "cutPageToNewDoc").start();
	}

	/** A document that belongs to someone else takes the pages only once the user confirms. */
	boolean isTargetDocValid(long docId) {
		Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, docId),
				new String[] {"belong_state"}, null, null, null);
		// A document with no row also counts as not valid, as does one whose belong_state is 1.
		boolean valid = cursor.moveToFirst() && cursor.getInt(0) != 1;
		cursor.close();
		return valid;
	}

	void movePages() {
		// The Uri is set before the thread starts because message 4 hands it back as the result;
		// targetDocId must already hold the chosen document, since its default of -1 points at no
		// real row.
		targetDocUri = ContentUris.withAppendedId(DocUris.contentUri, targetDocId);
		new Thread(new CutPageToExistingDocTask(this, getApplicationContext()), "cutPageToExistingDoc").start();
	}

	void confirmMove() {
		movePages();
	}

	void showMoveDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		// The id goes into the arguments rather than a field so it outlives a re-creation of the
		// fragment.
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "MovePageActivity");
	}

	/**
	 * Takes the pages at the given numbers out of the document and closes up the others; true when
	 * pages are left in it.
	 */
	boolean deletePagesFromDoc(Context context, long docId, int count, int[] numbers) {
		// Ascending page order lets the survivors be renumbered in one pass: with pages 1 to 5 and
		// numbers {2, 4}, pages 2 and 4 are deleted and kept, and 1, 3, 5 become 1, 2, 3.
		Cursor cursor = context.getContentResolver().query(ImageProvider.getPagesUri(docId), null, null, null, "page_num ASC");
		int number = 1;
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			Uri page = ContentUris.withAppendedId(ImageProvider.contentUri, id);
			if (contains(numbers, cursor.getInt(cursor.getColumnIndex("page_num")))) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				// The whole row is copied before the delete and keyed by _id, which is how
				// addPagesToDoc finds it again from the page ids.
				movedPages.put(id, values);
				context.getContentResolver().delete(page, null, null);
			} else {
				ContentValues values = new ContentValues();
				values.put("page_num", number++);
				context.getContentResolver().update(page, values, null, null);
			}
		}
		cursor.close();
		Logger.debug("MovePageActivity", "deletePagesFromDoc " + movedPages.size() + " of " + count);
		// number is one past the last page kept, so in the example above it ends at 4 and the
		// result is true; it stays 1 only when every page was taken.
		return number > 1;
	}

	/**
	 * An empty array matches no page number.
	 */
	private static boolean contains(int[] numbers, int number) {
		for (int n : numbers) {
			if (n == number) {
				return true;
			}
		}
		return false;
	}

	/** Appends the taken pages to the document, as new pages of it; their count, or -1. */
	int addPagesToDoc(Context context, long docId, long[] ids) {
		Cursor cursor = context.getContentResolver().query(ImageProvider.getPagesUri(docId), new String[] {"max(page_num)"},
				null, null, null);
		// Numbering carries on after the target's highest page number: with a maximum of 7 and two
		// moved pages, they become 8 and 9.
		int last = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		int added = 0;
		for (long id : ids) {
			ContentValues values = movedPages.get(id);
			// Ids with no kept row are skipped, so only pages removed earlier by this instance
			// arrive.
			if (values == null) {
				continue;
			}
			// Without the old _id the insert makes a new row, and the fresh sync_image_id keeps
			// the copy from sharing the source page's sync id.
			values.remove("_id");
			values.put("document_id", docId);
			values.put("page_num", ++last);
			values.put("sync_image_id", CompactUuid.newCompactId());
			values.put("sync_state", 1);
			if (context.getContentResolver().insert(ImageProvider.contentUri, values) != null) {
				added++;
			}
		}
		// When nothing was inserted the target document row is left as it was.
		if (added == 0) {
			return -1;
		}
		ContentValues doc = new ContentValues();
		// The page count is the last number handed out, which equals the count when the target's
		// pages run from 1 without gaps.
		doc.put("pages", last);
		doc.put("state", 1);
		doc.put("modified", System.currentTimeMillis());
		context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, docId), doc, null, null);
		SyncUtil.updateDocSyncState(context, docId, 3, true);
		return added;
	}

	/** 3: the move starts, 4: done, 5: failed. */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.dialog_processing_title));
			// The dialog can't be dismissed by the user, so the screen stays blocked until message
			// 4 or 5 arrives.
			progressDialog.setCancelable(false);
			progressDialog.show();
			return true;
		case 4:
		case 5:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.what == 4) {
				setResult(RESULT_OK, new Intent().setData(targetDocUri));
				finish();
			} else {
				// On failure the screen stays open so another document can be chosen.
				Toast.makeText(this, R.string.a_msg_move_page_failed, Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			return false;
		}
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The cast means this fragment only works while MovePageActivity hosts it.
			MovePageActivity activity = (MovePageActivity) getActivity();
			return new AlertDialogBuilder(activity).setTitle(R.string.a_global_title_tips)
					.setMessage(R.string.a_msg_move_to_shared_doc)
					.setPositiveButton(R.string.ok, new MovePageDialogClickListener(this, activity))
					.setNegativeButton(R.string.cancel, null).create();
		}
	}
}
