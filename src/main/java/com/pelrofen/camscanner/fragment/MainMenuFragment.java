/*
 * Shows the documents of one kind as a list or a grid, fed by loader 0, a CursorLoader whose query
 * is rebuilt from the fragment's fields (kind, chosen tag, search text, sort field and order) each
 * time loadDocuments restarts it. Loader 1, the tag loader, starts first. Every dialog goes
 * through showDialog, which makes a MyDialogFragment with this fragment as its target;
 * onCreateDialog switches on the id argument and reads selectedDocId and the adapter's
 * multi-selection, so both must be set before showDialog is called. Deleting, tagging, the sync
 * status and the share file are worked on plain threads, and handleMessage turns messages 4 and 5
 * into a reload and message 6 into the share intent. Sharing goes in steps: startShare fills
 * shareItems, then a password dialog if a document is locked, then the share-type dialog, then
 * handleShareResult keeps the chosen intent until message 6 brings the file's Uri.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.BatchModeActivity;
import com.pelrofen.camscanner.CaptureActivity;
import com.pelrofen.camscanner.DocumentActivity;
import com.pelrofen.camscanner.ImageScannerActivity;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.adapter.DocAdapter;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.util.PasswordUtil;
import com.pelrofen.datastruct.DocumentListItem;
import com.pelrofen.settings.CreatePdfTask;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.ImageTextButton;
import com.pelrofen.view.PullToSyncView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The document list of the main screen: my documents (type 1) or those shared with me (type 2),
 * all of them or those of one tag, searched by title, sorted, as a list or a grid. A document is
 * renamed, tagged or deleted from its menu (a long press); several at once in multi-selection.
 */
public class MainMenuFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, Handler.Callback,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Serves both as the log tag and as the FragmentManager tag under which showDialog shows every
	 * dialog.
	 */
	private static final String TAG = "MainMenuFragment";
	/**
	 * Preference key of the saved tag filter; onCreate reads it only for docsType 1.
	 */
	private static final String KEY_TAG_ID = "KEY_CURRENT_TAG_ID";
	private static final String KEY_VIEW_MODE = "KEY_DOC_VIEW_MODE";
	/**
	 * Request code of the picture picker, checked in onActivityResult.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * Fragment argument: 1 for my documents, 2 for shared ones; when the argument is missing,
	 * onCreate keeps 1.
	 */
	public static final String ARG_DOCS_TYPE = "docs_type";
	/**
	 * Each id travels in the dialog's "id" argument. DIALOG_SELECT_TAG has no case of its own in
	 * onCreateDialog: it falls through to the default branch, which builds the tag filter list, as
	 * does any id without a case.
	 */
	static final int DIALOG_DOC_MENU = 1, DIALOG_RENAME = 2, DIALOG_DELETE = 3, DIALOG_SET_TAG = 4, DIALOG_SORT = 5,
			DIALOG_SELECT_TAG = 6, DIALOG_PASSWORD = 7, DIALOG_SYNC_START = 8, DIALOG_SYNC_STOP = 9, DIALOG_SYNC_ENABLE = 10,
			DIALOG_STORAGE = 11, DIALOG_DECODE = 12, DIALOG_SHARE = 13;
	/** The items of a document's menu, in the order it lists them. */
	static final List<Integer> DOC_MENU = Arrays.asList(R.string.a_menu_rename, R.string.a_menu_set_tag,
			R.string.a_menu_delete, R.string.a_menu_select, R.string.a_menu_share);

	/**
	 * Set in onAttach; a host that is not a MainMenuActivity makes that cast throw a
	 * ClassCastException.
	 */
	MainMenuActivity activity;
	/**
	 * Made in onActivityCreated, so loader callbacks and clicks that use it can only run after
	 * that.
	 */
	DocAdapter adapter;
	/**
	 * The handler is bound to the thread that creates the fragment, the UI thread, so
	 * handleMessage runs there even when worker threads post to it.
	 */
	final Handler handler = new Handler(this);
	/**
	 * -1 when no document is chosen. The item clicks and the document menu set it before a dialog
	 * is shown; onCreateDialog, the rename confirm and dismissMenu read or clear it.
	 */
	long selectedDocId = -1;
	/**
	 * Replaced each time the set-tag dialog is built; its checked items are the tags the set-tag
	 * work applies.
	 */
	TagPicker tagPicker;
	/**
	 * Index into Constants.sortOrders together with sortSequence: index = sortField * 2 +
	 * sortSequence. For example, field 2 in order 1 gives index 5.
	 */
	int sortField;
	/**
	 * 0 checks the descending button in the sort dialog, 1 the ascending one.
	 */
	int sortSequence;
	/** A sort panel inside the screen and the dialog that holds it; this layout sorts in a dialog. */
	View sortPanel;
	Dialog sortPanelHelper;
	/**
	 * Whichever of listView and gridView currently holds the adapter; null until the first
	 * setViewMode.
	 */
	AbsListView documentList;
	SearchView searchView;
	String searchText;
	/**
	 * Only mode 1 with non-empty searchText narrows the query by title.
	 */
	int searchMode;
	boolean isPhoneAndIcs;
	/**
	 * 0 for the list, 1 for the grid; saved under KEY_VIEW_MODE.
	 */
	int viewMode;
	/**
	 * True only while a tag filter is in force. pendingTagId is then that tag, and -2 (all
	 * documents) otherwise; pendingTagName is null when false.
	 */
	boolean tagsPending;
	long pendingTagId;
	String pendingTagName;
	/**
	 * Chooses the belong_state condition of the query and the title of the screen.
	 */
	int docsType = 1;
	/** The documents to share, whether as PDF (else as images), and the app's intent that sends them. */
	ArrayList<DocumentListItem> shareItems;
	/**
	 * Set by shareDocuments to the PDF choice of the last share.
	 */
	boolean shareFlag;
	/**
	 * The intent chosen for the share, filled with the stream and subject once message 6 arrives.
	 */
	Intent shareIntent;
	/** The tags the tag dialog lists after its first item (all documents). */
	final ArrayList<Long> tagIds = new ArrayList<Long>();
	private ListView listView;
	private GridView gridView;
	private View toolbar;
	private View editBar;
	/**
	 * In order: the view-mode switch, the sort button and the tag button; updateButtons tells them
	 * apart by id, not by position.
	 */
	private ImageTextButton[] buttons;
	/** The sync line's text (SyncUtil.toSyncStatus), worked out off the UI thread. */
	static int syncStatus = R.string.a_label_sync_off;
	/**
	 * Shows syncStatus; tapping it starts or stops sync, or asks for a login.
	 */
	private TextView syncStateView;

	/** The tag filter (-2: all documents) the document list opens with. */
	public static void saveCurrentTagId(Context context, long tagId) {
		// commit writes at once, before the next onCreate can read the value back.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_TAG_ID, tagId).commit();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (MainMenuActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// An argument bundle without this key also gives type 1.
			docsType = getArguments().getInt(ARG_DOCS_TYPE, 1);
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		sortField = prefs.getInt("DOC_SORT_MODE", 0);
		sortSequence = prefs.getInt("DOC_SORT_SEQ", 0);
		viewMode = prefs.getInt(KEY_VIEW_MODE, 0);
		// Shared documents always open unfiltered; the saved tag is ignored for them.
		long tagId = docsType == 1 ? prefs.getLong(KEY_TAG_ID, -2) : -2;
		// A saved tag that no longer exists, or any id of 0 or less such as -2, opens all
		// documents instead of a filter.
		tagsPending = tagId > 0 && DocHelper.isTagExisting(activity, tagId);
		pendingTagId = tagsPending ? tagId : -2;
		pendingTagName = tagsPending ? DocHelper.getTagTitle(activity, tagId) : null;
		// False on large screens and below API level 14.
		isPhoneAndIcs = !getResources().getBoolean(R.bool.isLargeScreen) && Build.VERSION.SDK_INT >= 14;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_doc_list, container, false);
		listView = (ListView) view.findViewById(R.id.doc_listview);
		gridView = (GridView) view.findViewById(R.id.doc_gridview);
		// Both views get the same listeners and empty view, so switching the mode needs no
		// rewiring; setViewMode shows only one of them.
		for (AbsListView list : new AbsListView[] {listView, gridView}) {
			list.setOnItemClickListener(this);
			list.setOnItemLongClickListener(this);
			list.setEmptyView(view.findViewById(R.id.empty_text));
		}
		searchView = (SearchView) view.findViewById(R.id.doc_search);
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		searchView.setOnCloseListener(new SearchCloseListener(this));
		searchView.setOnSearchClickListener(new SearchClickListener(this));
		searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
		toolbar = view.findViewById(R.id.main_toolbar);
		editBar = view.findViewById(R.id.main_editbar);
		buttons = new ImageTextButton[] {(ImageTextButton) view.findViewById(R.id.btn_switch_mode),
				(ImageTextButton) view.findViewById(R.id.btn_sort_order), (ImageTextButton) view.findViewById(R.id.select_tag)};
		// One listener serves all three toolbar buttons and the multi-select button; the edit bar
		// and new-document buttons go to onClick.
		ToolbarClickListener toolbarListener = new ToolbarClickListener(this, buttons);
		for (ImageTextButton button : buttons) {
			button.setOnClickListener(toolbarListener);
		}
		view.findViewById(R.id.doc_multi_select).setOnClickListener(toolbarListener);
		view.findViewById(R.id.doc_multi_delete).setOnClickListener(this);
		view.findViewById(R.id.doc_multi_tag).setOnClickListener(this);
		view.findViewById(R.id.doc_multi_share).setOnClickListener(this);
		view.findViewById(R.id.new_doc_camera).setOnClickListener(this);
		view.findViewById(R.id.new_doc_pick_image).setOnClickListener(this);
		syncStateView = (TextView) view.findViewById(R.id.sync_state);
		syncStateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without an account the tap asks for a login; with one, the static syncStatus
				// decides: when it reads off, the start dialog appears, otherwise the stop dialog.
				if (!SyncUtil.isAccountLoggedIn(activity)) {
					activity.showLoginPrompt();
				} else {
					showDialog(syncStatus == R.string.a_label_sync_off ? DIALOG_SYNC_START : DIALOG_SYNC_STOP, -1);
				}
			}
		});
		PullToSyncView pullView = (PullToSyncView) view.findViewById(R.id.doc_pull_sync);
		// A pull on the list calls back into refreshSync.
		pullView.setOnRefreshListener(new MainMenuPullSyncListener(this, pullView));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before setViewMode, which hands it to the visible list.
		adapter = new DocAdapter(activity, viewMode);
		setViewMode(viewMode);
		updateButtons(this, buttons);
		// With an unfiltered start, only this loader starts here, and loader 0 follows when it is
		// done.
		getLoaderManager().initLoader(1, null, new TagsLoaderCallbacks(this));
		// The tag loader loads the documents when it is done, unless a tag is chosen.
		if (tagsPending) {
			getLoaderManager().initLoader(0, null, this);
		}
		// The documents need the app's folders: storage that is there but can't be written is asked for.
		if (savedInstanceState == null && Logger.isSdCardAvailable() && !Logger.isDirReady() && !Logger.initDir(activity)) {
			showDialog(DIALOG_STORAGE, -1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The status is worked out anew on each resume, since sync may have changed while the
		// screen was hidden.
		updateSyncStatus();
	}

	/** The sync line is worked out again: SyncStatusRunnable, then SyncUiRunnable on the UI thread. */
	void updateSyncStatus() {
		// Each call starts its own thread, so several quick calls can run side by side.
		new Thread(new SyncStatusRunnable(this), "SyncStatus").start();
	}

	void refreshSyncUi() {
		// The work thread may finish after the fragment has left its activity; the view is then
		// not touched.
		if (isAdded()) {
			syncStateView.setText(syncStatus);
		}
	}

	boolean hasPendingSync() {
		return syncStatus == R.string.a_label_sync_waiting;
	}

	/** A pull on the list syncs now; with sync switched off it first offers to switch it on. */
	void refreshSync() {
		// Only a logged-in account with the sync option off is asked first; without an account the
		// sync is requested straight away.
		if (SyncUtil.isAccountLoggedIn(activity) && !DialogHelper.isSyncOptionOn(activity)) {
			showDialog(DIALOG_SYNC_ENABLE, -1);
		} else {
			onEnableConfirmed();
		}
	}

	void onEnableConfirmed() {
		SyncUtil.requestSync(activity);
		updateSyncStatus();
	}

	/** The start dialog: sync is switched on and runs. */
	void startSyncFlow() {
		DialogHelper.setDialogEnabled(activity, true);
		SyncUtil.resumeSync(activity);
		updateSyncStatus();
	}

	/** The stop dialog: the running sync stops and sync stays switched off. */
	void stopSyncFlow() {
		DialogHelper.setDialogEnabled(activity, false);
		SyncUtil.stopSync(activity);
		updateSyncStatus();
	}

	/** The screen's title: the kind of documents, or the chosen tag with its document count. */
	public String getTitle() {
		if (tagsPending) {
			// Before the first load there is no cursor and the count is 0. For example, a tag
			// named Work with three documents gives "Work(3)".
			int count = adapter != null && adapter.getCursor() != null ? adapter.getCursor().getCount() : 0;
			return pendingTagName + "(" + count + ")";
		}
		return activity.getString(docsType == 2 ? R.string.a_label_drawer_menu_share_doc : R.string.a_label_drawer_menu_my_doc);
	}

	private void updateTitle() {
		// The action bar belongs to the activity, so the title is set only while this fragment is
		// the one shown.
		if (activity.isMainMenuFragmentShown()) {
			activity.getSupportActionBar().setTitle(getTitle());
		}
	}

	/**
	 * Returns the document's title, or an empty string when no row matches the id.
	 */
	static String docTitle(Context context, long docId) {
		Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, docId),
				new String[] {"title"}, null, null, null);
		String title = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return title;
	}

	void loadDocuments() {
		// restartLoader drops the running query, so changed filter, search or sort fields apply;
		// initLoader would keep the old query.
		getLoaderManager().restartLoader(0, null, this);
	}

	void filterDocuments() {
		loadDocuments();
	}

	void refreshSortedList() {
		loadDocuments();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows whose sync_state is 2 or 5 never show. Type 2 lists rows with belong_state 1, and
		// any other type lists the rest.
		StringBuilder where = new StringBuilder("sync_state != 2 AND sync_state != 5 AND belong_state ")
				.append(docsType == 2 ? "= 1" : "!= 1");
		ArrayList<String> whereArgs = new ArrayList<String>();
		if (tagsPending) {
			where.append(" AND _id IN (SELECT document_id FROM mtags WHERE tag_id = ?)");
			whereArgs.add(String.valueOf(pendingTagId));
		}
		if (searchMode == 1 && !TextUtils.isEmpty(searchText)) {
			where.append(" AND title LIKE ?");
			// The % on both sides matches the text anywhere in the title: "inv" matches "Invoice
			// 3". A % or _ typed by the user also acts as a wildcard.
			whereArgs.add("%" + searchText + "%");
		}
		// The arguments fill the ? marks in the order they were appended: the tag id first, then
		// the title pattern.
		return new CursorLoader(activity, DocUris.contentUri, DocAdapter.PROJECTION, where.toString(),
				whereArgs.toArray(new String[0]), Constants.sortOrders[sortField * 2 + sortSequence]);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The loader owns the cursor; the title is updated because it shows the new document count
		// under a tag.
		adapter.swapCursor(cursor);
		updateTitle();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor before the loader closes it, so the adapter never reads a closed one.
		adapter.swapCursor(null);
	}

	/** 0 shows a list, 1 a grid; the choice is kept for the next start. */
	void setViewMode(int mode) {
		viewMode = mode;
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(KEY_VIEW_MODE, mode).commit();
		if (documentList != null) {
			// Takes the adapter off the old view before it goes onto the new one, so only one view
			// uses it at a time.
			documentList.setAdapter(null);
		}
		adapter.setViewMode(mode);
		// Any mode other than 1 uses the list.
		documentList = mode == 1 ? gridView : listView;
		listView.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
		gridView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		documentList.setAdapter(adapter);
	}

	/** The switch button names the mode it switches to; the tag button names the chosen tag. */
	static void updateButtons(MainMenuFragment fragment, ImageTextButton[] buttons) {
		for (ImageTextButton button : buttons) {
			if (button.getId() == R.id.btn_switch_mode) {
				// Names the mode a tap switches to: the list while in the grid, the grid
				// otherwise.
				button.setTextResource(fragment.viewMode == 1 ? R.string.a_label_view_list : R.string.a_label_view_grid);
			} else if (button.getId() == R.id.select_tag) {
				button.setText(fragment.tagsPending ? fragment.pendingTagName : fragment.getString(R.string.a_label_all_docs));
			}
		}
	}

	static void setMultiSelect(MainMenuFragment fragment, boolean on) {
		// While multi-selection is on, the edit bar replaces the toolbar.
		fragment.adapter.setMultiSelect(on);
		fragment.toolbar.setVisibility(on ? View.GONE : View.VISIBLE);
		fragment.editBar.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	static void showTagMenu(MainMenuFragment fragment, Activity activity, View anchor) {
		// Both the activity and the anchor are passed in, but the tag filter opens as a dialog.
		fragment.showDialog(DIALOG_SELECT_TAG, -1);
	}

	void showSortDialog() {
		showDialog(DIALOG_SORT, -1);
	}

	void showDialog(int id, int position) {
		// position is -1 for dialogs not tied to a row.
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("position", position);
		dialog.setArguments(args);
		// The target lets onCreateDialog reach this fragment through getTargetFragment.
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), TAG);
	}

	/** A tap opens the document, or in multi-selection checks it. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multi-selection a tap only toggles the check, even on a locked document.
		if (adapter.hasMultiSelection()) {
			adapter.toggleSelected(id);
		} else if (isProtected(id)) {
			// The password dialog opens this id once the password is accepted.
			selectedDocId = id;
			showDialog(DIALOG_PASSWORD, position);
		} else {
			openDocument(id);
		}
	}

	void openDocument(long id) {
		startActivity(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(DocUris.contentUri, id), activity,
				DocumentActivity.class));
	}

	/** A document locked with the settings' password: its password column holds it, encrypted. */
	boolean isProtected(long id) {
		// A document counts as locked only when its password column is non-empty and a password is
		// set in the settings; with no settings password it opens directly.
		Cursor cursor = activity.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, id),
				new String[] {"password"}, null, null, null);
		boolean locked = cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0));
		cursor.close();
		return locked && Logger.getPassword(activity).length() > 0;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so no click follows it.
		if (adapter.hasMultiSelection()) {
			adapter.toggleSelected(id);
		} else {
			selectedDocId = id;
			showDialog(DIALOG_DOC_MENU, position);
		}
		return true;
	}

	static void onMenuItemSelected(MainMenuFragment fragment, Integer item, int position, long docId) {
		Logger.info(TAG, "User Operation: doc menu " + item + " at " + position);
		fragment.selectedDocId = docId;
		// The item is the string resource of the chosen menu entry, which is how DOC_MENU
		// identifies its entries.
		if (item == R.string.a_menu_rename) {
			fragment.showDialog(DIALOG_RENAME, position);
		} else if (item == R.string.a_menu_set_tag) {
			fragment.showDialog(DIALOG_SET_TAG, position);
		} else if (item == R.string.a_menu_delete) {
			fragment.showDialog(DIALOG_DELETE, position);
		} else if (item == R.string.a_menu_select) {
			// Choosing select turns multi-selection on with this document already checked.
			setMultiSelect(fragment, true);
			fragment.adapter.toggleSelected(docId);
		} else if (item == R.string.a_menu_share) {
			ArrayList<Long> ids = new ArrayList<Long>();
			ids.add(docId);
			fragment.startShare(ids);
		}
	}

	/** A new document from the camera or from picked pictures; the edit bar of multi-selection: delete or tag the checked documents. */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.new_doc_camera) {
			startActivity(new Intent(activity, CaptureActivity.class));
		} else if (view.getId() == R.id.new_doc_pick_image) {
			// EXTRA_ALLOW_MULTIPLE lets the picker return several pictures, which come back as
			// ClipData.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
					.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_PICK_IMAGE);
		} else if (adapter.getSelectedCount() > 0 && view.getId() == R.id.doc_multi_share) {
			startShare(adapter.getSelectedIds(activity));
		} else if (adapter.getSelectedCount() > 0) {
			// Any other edit bar button opens the tag dialog.
			showDialog(view.getId() == R.id.doc_multi_delete ? DIALOG_DELETE : DIALOG_SET_TAG, -1);
		}
	}

	/** Pictures picked for a new document: one is scanned, several are imported together (into the chosen tag). */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data is ignored.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		// Several pictures come as ClipData; a single one may come only as getData with no
		// ClipData.
		for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
			uris.add(clip.getItemAt(i).getUri());
		}
		// For example, three pictures go to batch mode with the current tag id (-2 without one);
		// one picture goes to the scanner.
		if (uris.size() > 1) {
			startActivity(new Intent(activity, BatchModeActivity.class).putParcelableArrayListExtra("BatchModeActivity.intent.uris", uris)
					.putExtra("BatchModeActivity.intent.tag.id", pendingTagId));
		} else if (uris.size() == 1 || data.getData() != null) {
			startActivity(new Intent(activity, ImageScannerActivity.class).setData(uris.isEmpty() ? data.getData() : uris.get(0)));
		}
	}

	/** The rename dialog's OK: a new, non-empty title replaces the old one. */
	static void onDialogConfirm(MainMenuFragment fragment, View view, DialogInterface dialog, String oldTitle) {
		// The title is trimmed, so a name of only spaces counts as empty and changes nothing; an
		// unchanged name is skipped too.
		String title = ((EditText) view.findViewById(R.id.rename_dialog_docname)).getText().toString().trim();
		if (title.length() > 0 && !title.equals(oldTitle)) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("modified", System.currentTimeMillis());
			// The application context outlives the dialog, which may already be closing.
			Context context = fragment.activity.getApplicationContext();
			context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, fragment.selectedDocId), values, null, null);
			// Marks the document's sync state as 3 after the rename.
			SyncUtil.updateDocSyncState(context, fragment.selectedDocId, 3, true);
		}
	}

	/** The delete dialog's buttons: OK deletes off the UI thread. */
	void onOptionDialogItem(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The deletion runs off the UI thread; message 5 later reloads the list.
			new Thread(new DeleteDocumentsRunnable(this)).start();
		}
	}

	/** The tag dialog's items: the first shows all documents, the others one tag's. */
	void onSelectDialogItem(int which) {
		// Item 0 is all documents, and item k maps to tagIds.get(k - 1), filled in label order by
		// the default dialog branch. For example, item 2 is tagIds.get(1).
		long tagId = which == 0 ? -2 : tagIds.get(which - 1);
		// The choice is saved, so the next start opens with this filter.
		saveCurrentTagId(activity, tagId);
		// -2 makes tagsPending false, which drops the tag condition from the query.
		tagsPending = tagId > 0;
		pendingTagId = tagId;
		pendingTagName = tagsPending ? DocHelper.getTagTitle(activity, tagId) : null;
		updateButtons(this, buttons);
		loadDocuments();
	}

	/** A share starts with the password when one of the documents is locked. */
	void startShare(ArrayList<Long> ids) {
		shareItems = new ArrayList<DocumentListItem>();
		boolean locked = false;
		for (long id : ids) {
			Cursor cursor = activity.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, id),
					new String[] {"title", "_data", "password"}, null, null, null);
			// A document whose row is gone is left out of the share.
			if (cursor.moveToFirst()) {
				shareItems.add(new DocumentListItem(id, cursor.getString(0), cursor.getString(1)));
				// One locked document is enough to ask for the password.
				locked |= !TextUtils.isEmpty(cursor.getString(2));
			}
			cursor.close();
		}
		showDialog(locked ? DIALOG_DECODE : DIALOG_SHARE, -1);
	}

	/** The password dialog's OK: the right password goes on to the share, a wrong one is refused. */
	static void onDecodePdf(MainMenuFragment fragment, DialogInterface dialog, EditText input) {
		// A wrong password clears the field and shows a toast; a right one moves on to the
		// share-type dialog.
		if (PasswordUtil.verifyPassword(fragment.activity, input.getText().toString())) {
			DialogHelper.setDialogClosable(dialog, true);
			fragment.showDialog(DIALOG_SHARE, -1);
		} else {
			input.setText("");
			DialogHelper.showToast(fragment.activity, R.string.a_global_msg_password_error);
			DialogHelper.setDialogClosable(dialog, false);
		}
	}

	/**
	 * The share dialog's OK: as PDF or as images, to the app the user picks next; with an account,
	 * links to the documents are offered first.
	 */
	static void onShareClick(MainMenuFragment fragment, View view, DialogInterface dialog) {
		// The share dialog's PDF button decides between PDF and images.
		boolean asPdf = ((RadioButton) view.findViewById(R.id.share_type_pdf)).isChecked();
		ActivityResultCallback callback = new ActivityResultCallback(fragment, asPdf, fragment.shareItems);
		// The callback carries the PDF choice and the items on to the chosen app, which reaches
		// handleShareResult.
		if (SyncUtil.isAccountLoggedIn(fragment.activity)) {
			Logger.showShareOptions(fragment.activity, fragment.shareItems, asPdf, callback, new Intent());
		} else {
			Logger.shareByPdf(asPdf, fragment.activity, callback, new Intent(), false);
		}
	}

	/** The app is chosen: the PDFs are made first where the documents changed since. */
	void handleShareResult(boolean asPdf, ArrayList items, int which, Intent intent) {
		Logger.info(TAG, "share to " + intent.getComponent() + " (" + which + ")");
		shareIntent = intent;
		if (asPdf) {
			// The PDFs are made in a task, and DocumentListCallback goes on to the share when it
			// is done.
			new CreatePdfTask(activity, new DocumentListCallback(this, items, asPdf)).execute(items);
		} else {
			// For images the same list serves both as the documents and as the items.
			shareDocuments(this, items, items, asPdf);
		}
	}

	static void shareDocuments(MainMenuFragment fragment, ArrayList<DocumentListItem> documents, ArrayList items,
			boolean asPdf) {
		fragment.shareFlag = asPdf;
		// One document shares under its own title; several share under a count, for example "3
		// documents".
		String title = documents.size() == 1 ? documents.get(0).title
				: fragment.activity.getString(R.string.a_label_share_docs, documents.size());
		// The file is prepared on its own thread, and message 6 carries its Uri, or null on
		// failure.
		new Thread(new ShareUriRunnable(fragment, documents, title), "shareUri").start();
	}

	void dismissMenu() {
		selectedDocId = -1;
	}

	/** 4: the tags are set, 5: the documents are deleted, 6: the file to share is ready. */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 6) {
			// A null Uri means the file could not be prepared.
			if (msg.obj == null) {
				DialogHelper.showToast(activity, R.string.a_msg_share_failed);
			} else {
				shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) msg.obj);
				// The subject follows the same rule as the title in shareDocuments.
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareItems.size() == 1 ? shareItems.get(0).title
						: activity.getString(R.string.a_label_share_docs, shareItems.size()));
				// Several files may come as one zip; its type is set here, and other files keep
				// the intent's type.
				if (((Uri) msg.obj).getPath().endsWith(".zip")) {
					shareIntent.setType("application/zip");
				}
				startActivity(shareIntent);
			}
			return true;
		}
		if (msg.what == 4 || msg.what == 5) {
			// The work may finish after the fragment has left; the views are then not touched.
			if (isAdded()) {
				setMultiSelect(this, false);
				loadDocuments();
			}
			return true;
		}
		// False lets messages with other codes go on to the default handling.
		return false;
	}

	/** The tags checked in the tag dialog. */
	static class TagPicker {
		private final ListView list;

		TagPicker(ListView list) {
			this.list = list;
		}

		/**
		 * getCheckedItemIds needs an adapter with stable ids; the cursor adapter of the set-tag
		 * dialog provides the _id of each tag.
		 */
		ArrayList<Long> getSelectedTags() {
			ArrayList<Long> ids = new ArrayList<Long>();
			for (long id : list.getCheckedItemIds()) {
				ids.add(id);
			}
			return ids;
		}
	}

	/**
	 * Public and static, so the system can rebuild it by its class after a restart; everything it
	 * needs comes from its arguments and its target fragment.
	 */
	public static class MyDialogFragment extends DialogFragment {
		/** The tags the set-tag dialog lists; closed with the dialog. */
		private Cursor tagsCursor;

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// The cursor is closed only once the dialog's view is gone, since the list reads it
			// while shown.
			if (tagsCursor != null) {
				tagsCursor.close();
				tagsCursor = null;
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The target set in showDialog; the dialog needs the fragment's state.
			final MainMenuFragment fragment = (MainMenuFragment) getTargetFragment();
			Activity activity = getActivity();
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			int position = getArguments().getInt("position");
			// Read once when the dialog is built; a later change to selectedDocId does not reach
			// this dialog.
			long docId = fragment.selectedDocId;
			// Tags with sync_state 2 are left out of both tag lists.
			String live = "sync_state != 2";
			switch (getArguments().getInt("id")) {
			case DIALOG_DOC_MENU: {
				CharSequence[] labels = new CharSequence[DOC_MENU.size()];
				for (int i = 0; i < labels.length; i++) {
					labels[i] = getString(DOC_MENU.get(i));
				}
				// The menu's labels follow DOC_MENU's order, so the listener can map a row back to
				// its string id.
				builder.setTitle(docTitle(activity, docId)).setItems(labels,
						new MainMenuItemClickListener(fragment, DOC_MENU, position, docId))
						.setNegativeButton(R.string.cancel, new MainMenuDialogClickListener(fragment));
				break;
			}
			case DIALOG_RENAME: {
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null);
				String title = docTitle(activity, docId);
				((EditText) view.findViewById(R.id.rename_dialog_docname)).setText(title);
				builder.setTitle(R.string.a_menu_rename).setCustomView(view)
						.setPositiveButton(R.string.ok, new MyDialogConfirmListener(this, fragment, view, title))
						.setNegativeButton(R.string.cancel, new MyDialogCancelListener(this, fragment));
				break;
			}
			case DIALOG_DELETE: {
				// The count shown is the number of checked documents in multi-selection, or 1 for
				// a single document.
				int count = fragment.adapter.hasMultiSelection() ? fragment.adapter.getSelectedCount() : 1;
				builder.setTitle(R.string.a_menu_delete).setMessage(getString(R.string.a_msg_delete_docs, count))
						.setPositiveButton(R.string.ok, new MyDialogOptionListener(this, fragment))
						.setNegativeButton(R.string.cancel, new MyDialogCancelListener(this, fragment));
				break;
			}
			case DIALOG_SET_TAG: {
				ListView list = new ListView(activity);
				list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				Cursor tags = activity.getContentResolver().query(TagsColumns.contentUri, new String[] {"_id", "title"},
						live, null, "tag_num ASC");
				// Kept so onDestroyView can close it; the adapter keeps reading it while the
				// dialog is shown.
				tagsCursor = tags;
				list.setAdapter(new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_multiple_choice, tags,
						new String[] {"title"}, new int[] {android.R.id.text1}, 0));
				// One document's dialog starts from the tags it has.
				if (!fragment.adapter.hasMultiSelection()) {
					Cursor own = activity.getContentResolver().query(DocumentTagUris.contentUri, new String[] {"tag_id"},
							"document_id = ?", new String[] {String.valueOf(docId)}, null);
					ArrayList<Long> ownIds = new ArrayList<Long>();
					while (own.moveToNext()) {
						ownIds.add(own.getLong(0));
					}
					own.close();
					// The loop stops when the cursor runs past its last row, checking each listed
					// tag the document already has.
					for (int i = 0; tags.moveToPosition(i); i++) {
						list.setItemChecked(i, ownIds.contains(tags.getLong(0)));
					}
				}
				fragment.tagPicker = new TagPicker(list);
				builder.setTitle(R.string.a_menu_set_tag).setCustomView(list)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The tags are applied off the UI thread; message 4 later ends
								// multi-selection and reloads.
								new Thread(new SetTagRunnable(fragment)).start();
							}
						}).setNegativeButton(R.string.cancel, new MyDialogCancelListener(this, fragment));
				break;
			}
			case DIALOG_SORT: {
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_main_sort_docs, null);
				ListView list = (ListView) view.findViewById(R.id.sort_types);
				list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice,
						getResources().getStringArray(R.array.doc_sort_fields)));
				list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				// The list row matches sortField, so the field order in the array resource must
				// match the order of the sort indices.
				list.setItemChecked(fragment.sortField, true);
				RadioButton desc = (RadioButton) view.findViewById(R.id.sort_desc);
				RadioButton asc = (RadioButton) view.findViewById(R.id.sort_asc);
				(fragment.sortSequence == 0 ? desc : asc).setChecked(true);
				list.setOnItemClickListener(new SortRadioItemClickListener(fragment, desc, asc));
				builder.setTitle(R.string.a_title_sort).setCustomView(view)
						.setPositiveButton(R.string.ok, new SortConfirmListener(fragment, list, desc))
						.setNegativeButton(R.string.cancel, null);
				break;
			}
			case DIALOG_DECODE: {
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_decode_password, null);
				builder.setTitle(R.string.a_title_enter_password).setCustomView(view)
						.setPositiveButton(R.string.ok, new MyDialogDecodeListener(this, view, fragment))
						.setNegativeButton(R.string.cancel, null);
				break;
			}
			case DIALOG_SHARE: {
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_type, null);
				builder.setTitle(R.string.a_menu_share).setCustomView(view)
						.setPositiveButton(R.string.ok, new MyDialogShareListener(this, fragment, view))
						.setNegativeButton(R.string.cancel, null);
				break;
			}
			case DIALOG_PASSWORD: {
				final EditText input = new EditText(activity);
				// The variation masks the typed text.
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				final MyDialogPasswordListener check = new MyDialogPasswordListener(this, activity, input);
				builder.setTitle(docTitle(activity, docId)).setMessage(R.string.a_msg_input_password).setCustomView(input)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int which) {
								check.onClick(dialog, which);
								// The right password lets the dialog close; once it has, the document opens.
								fragment.handler.post(new Runnable() {
									public void run() {
										// An open dialog means the password was refused, so the
										// document stays closed.
										if (!((Dialog) dialog).isShowing()) {
											fragment.openDocument(docId);
										}
									}
								});
							}
						}).setNegativeButton(R.string.cancel, null);
				break;
			}
			case DIALOG_SYNC_START:
				builder.setTitle(R.string.a_label_sync).setMessage(R.string.a_msg_sync_start)
						.setPositiveButton(R.string.ok, new MyDialogStartListener(this, fragment)).setNegativeButton(R.string.cancel, null);
				break;
			case DIALOG_SYNC_STOP:
				builder.setTitle(R.string.a_label_sync).setMessage(R.string.a_msg_sync_stop)
						.setPositiveButton(R.string.ok, new MyDialogStopListener(this, fragment)).setNegativeButton(R.string.cancel, null);
				break;
			case DIALOG_SYNC_ENABLE:
				builder.setTitle(R.string.a_label_sync).setMessage(R.string.a_msg_sync_enable)
						.setPositiveButton(R.string.ok, new MyDialogEnableListener(this, activity, fragment))
						.setNegativeButton(R.string.cancel, null);
				break;
			case DIALOG_STORAGE:
				// Asked for only when storage exists but the app's folder could not be made.
				builder.setTitle(R.string.dlg_title).setMessage(R.string.a_msg_storage_permission)
						.setPositiveButton(R.string.ok, new MyDialogPermissionListener(this, activity))
						.setNeutralButton(R.string.a_label_settings, new MyDialogOpenSettingsListener(this, activity))
						.setNegativeButton(R.string.cancel, null);
				break;
			// Reached by DIALOG_SELECT_TAG, the tag filter.
			default: {
				Cursor tags = activity.getContentResolver().query(TagsColumns.contentUri, new String[] {"_id", "title"},
						live, null, "tag_num ASC");
				ArrayList<String> labels = new ArrayList<String>();
				labels.add(getString(R.string.a_label_all_docs));
				// Rebuilt each time, so onSelectDialogItem maps rows against the list this dialog
				// shows.
				fragment.tagIds.clear();
				while (tags.moveToNext()) {
					fragment.tagIds.add(tags.getLong(0));
					labels.add(tags.getString(1));
				}
				tags.close();
				builder.setTitle(R.string.a_label_select_tag).setItems(labels.toArray(new CharSequence[0]),
						new MyDialogSelectListener(this, fragment));
			}
			}
			// Each case builds only the builder, and the dialog is made once here.
			return builder.create();
		}
	}
}
