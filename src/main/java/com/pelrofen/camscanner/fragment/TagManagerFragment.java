/*
 * Shows the tags through loader 0. buildTagList turns a tag cursor into sorted items with document
 * counts. Add, rename and delete share one DialogFragment, whose onCreateDialog records the dialog
 * id and the name field on this fragment. onDialogConfirmed later reads that state to decide what
 * to write to the tag and document-tag providers, so the fragment fields act as the link between
 * the dialog and its OK.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.api.CompactUuid;
import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.TagsColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The tags with their document counts. A tap shows the tag's documents; in edit mode a tag is
 * renamed (dialog 2) or deleted (dialog 101); the add button makes a new one (dialog 1).
 */
public class TagManagerFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "TagManagerFragment";

	Context context;
	TextView countView;
	TagItemAdapter tagAdapter;
	final String[] tagProjection = {"_id", "title", "sync_state"};
	long deleteTagId = -1;
	long editTagId = -1;
	/**
	 * Prefills the name field when a dialog is built; selectTag sets it to empty for a new tag.
	 */
	String editName;
	/** The dialog shown last, and its name field. */
	int dialogId;
	/**
	 * Replaced each time the add or rename dialog is built, and read when its OK is pressed.
	 */
	EditText nameInput;
	private Button editButton;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tag_manager, container, false);
		countView = (TextView) view.findViewById(R.id.tag_manager_doc_num);
		tagAdapter = new TagItemAdapter(this);
		ListView list = (ListView) view.findViewById(R.id.tag_manager_list);
		list.setAdapter(tagAdapter);
		list.setOnItemClickListener(new TagItemClickListener(this));
		view.findViewById(R.id.tag_manager_add).setOnClickListener(new TagAddClickListener(this));
		editButton = (Button) view.findViewById(R.id.tag_manager_edit);
		editButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, new TagLoaderCallbacks(this));
	}

	/** The edit button turns edit mode on and off. */
	@Override
	public void onClick(View view) {
		// The toggle reads the adapter's flag, so the adapter is the only place edit mode is
		// stored.
		tagAdapter.setEditing(!isEditMode());
		editButton.setText(isEditMode() ? R.string.a_label_done : R.string.a_label_edit);
	}

	boolean isEditMode() {
		return tagAdapter.isEditing();
	}

	/** The tags that are not waiting to be deleted, each with its count of documents. */
	ArrayList<TagItem> buildTagList(Cursor cursor) {
		HashMap<Long, Integer> counts = new HashMap<Long, Integer>();
		Cursor links = context.getContentResolver().query(DocumentTagUris.contentUri, new String[] {"tag_id"},
				"document_id IN (SELECT _id FROM documents WHERE sync_state != 2 AND sync_state != 5)", null, null);
		// Each link row adds one to its tag's count, so a tag with no counted link has no entry
		// and gets 0 below.
		while (links.moveToNext()) {
			Integer count = counts.get(links.getLong(0));
			counts.put(links.getLong(0), count == null ? 1 : count + 1);
		}
		links.close();
		ArrayList<TagItem> items = new ArrayList<TagItem>();
		if (cursor != null) {
			// The cursor may have been read before, so it is moved back to before the first row.
			cursor.moveToPosition(-1);
		}
		while (cursor != null && cursor.moveToNext()) {
			// Tags in sync state 2 are left out; that is the state a delete in onDialogConfirmed
			// sets when it cannot remove the row.
			if (cursor.getInt(2) != 2) {
				Integer count = counts.get(cursor.getLong(0));
				items.add(new TagItem(this, cursor.getLong(0), cursor.getString(1), count == null ? 0 : count));
			}
		}
		// The order comes from TagItem's own comparison, not from the cursor.
		Collections.sort(items);
		return items;
	}

	/** One tag dialog at a time. */
	boolean canAddTag() {
		// All tag dialogs share TAG, so any tag dialog still held by the fragment manager blocks
		// another one.
		return getFragmentManager().findFragmentByTag(TAG) == null;
	}

	/** -3 asks for a new tag; outside edit mode a tag shows its documents. */
	void selectTag(long tagId) {
		if (tagId == -3) {
			editName = "";
			showDialog(1);
		} else if (!isEditMode()) {
			// The tag is saved before the drawer item is selected, so it is already stored when
			// that selection runs.
			MainMenuFragment.saveCurrentTagId(context, tagId);
			((MainMenuActivity) getActivity()).selectDrawerItem(0, 1);
		}
	}

	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), TAG);
	}

	/**
	 * OK of the dialogs: a new tag goes to the server at the next sync, a renamed one that the
	 * server has is sent again, and a deleted one leaves its documents and, once the server knows,
	 * the device.
	 */
	void onDialogConfirmed() {
		ContentResolver resolver = context.getContentResolver();
		// For dialog 101, the tag's document links are removed first in every case.
		if (dialogId == 101) {
			String[] id = {String.valueOf(deleteTagId)};
			resolver.delete(DocumentTagUris.contentUri, "tag_id = ?", id);
			Uri uri = ContentUris.withAppendedId(TagsColumns.contentUri, deleteTagId);
			// A tag in sync state 1 is deleted outright. If no row matched that condition, the tag
			// is kept and set to state 2, which buildTagList then hides.
			if (resolver.delete(uri, "sync_state = 1", null) == 0) {
				ContentValues values = new ContentValues();
				values.put("sync_state", 2);
				resolver.update(uri, values, null, null);
			}
			return;
		}
		String name = nameInput.getText().toString().trim();
		// A blank or all-space name writes nothing.
		if (name.length() == 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("title", name);
		values.put("last_modified", System.currentTimeMillis());
		if (dialogId == 2) {
			Uri uri = ContentUris.withAppendedId(TagsColumns.contentUri, editTagId);
			resolver.update(uri, values, null, null);
			values.clear();
			values.put("sync_state", 3);
			// Only a tag in state 0 moves to 3. A tag still in state 1 keeps that state, so a
			// rename changes only its title and time.
			resolver.update(uri, values, "sync_state = 0", null);
		} else {
			Cursor cursor = resolver.query(TagsColumns.contentUri, new String[] {"max(tag_num)"}, null, null, null);
			// The new tag's number is one past the highest tag_num; if the query gives no row, 1
			// is used.
			values.put("tag_num", cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1);
			cursor.close();
			// Each new tag gets a fresh compact id in sync_tag_id.
			values.put("sync_tag_id", CompactUuid.newCompactId());
			values.put("sync_state", 1);
			resolver.insert(TagsColumns.contentUri, values);
		}
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			TagManagerFragment fragment = (TagManagerFragment) getTargetFragment();
			// The id is stored on the fragment so onDialogConfirmed knows which dialog's OK fired;
			// only the most recently built dialog counts.
			fragment.dialogId = getArguments().getInt("id");
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			if (fragment.dialogId == 101) {
				builder.setTitle(R.string.a_label_delete_tag).setMessage(R.string.a_msg_delete_tag);
			} else {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rename, null);
				// The field is handed to the fragment so the OK handler can read the typed name.
				fragment.nameInput = (EditText) view.findViewById(R.id.rename_dialog_docname);
				fragment.nameInput.setText(fragment.editName);
				// Any id other than 101 or 2, including 1, gets the add title.
				builder.setTitle(fragment.dialogId == 2 ? R.string.a_label_rename_tag : R.string.a_label_add_tag)
						.setCustomView(view);
			}
			return builder.setPositiveButton(R.string.ok, new TagDialogOkListener(this, fragment))
					.setNegativeButton(R.string.cancel, null).create();
		}
	}
}
