/*
 * Runs one document's screen. Loader 0 reads the document's info and loader 1 its pages into the
 * grid; showDocument restarts both for another document. Background work (PDF making, back scan,
 * sync) reports through handler messages. needCreatePdf marks the PDF as stale after a rename,
 * delete, drop or property change, and savePdf and the share button make it again on a thread when
 * it is stale. Dialogs are MyDialogFragment instances targeting this fragment; they read
 * currentPosition and pendingPageId, which must be set before showDialog. The sync and scan
 * listeners are registered only between onResume and onPause.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.CaptureActivity;
import com.pelrofen.camscanner.DocPropertyActivity;
import com.pelrofen.camscanner.DocumentActivity;
import com.pelrofen.camscanner.ImagePageViewActivity;
import com.pelrofen.camscanner.MovePageActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.image.ImageUtil;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.isad.PelrofenAdView;
import com.pelrofen.menu.MenuItem2;
import com.pelrofen.menu.MenuItemList;
import com.pelrofen.menu.PopupListMenu;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.collaborate.CollaborateListControl;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.DragSortGridView;
import com.pelrofen.view.PullToSyncView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One document of my own: its title (tap to rename), its pages as a grid that can be sorted by
 * dragging, its PDF (made when the pages changed), page moves to another document and pull to
 * sync.
 */
public class DocumentFragment extends DocumentAbstractFragment implements Handler.Callback,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "DocumentFragment";
	/**
	 * Passed to MyDialogFragment as "id"; DIALOG_MORE, like any id not listed, falls to its
	 * default branch, the more menu.
	 */
	static final int DIALOG_PAGE_MENU = 1, DIALOG_DELETE_PAGE = 2, DIALOG_PDF_DONE = 3, DIALOG_LOGIN = 4,
			DIALOG_MORE = 5;
	/**
	 * onActivityResult also checks 101, 102 and 1007, which no constant here names.
	 */
	static final int REQ_MOVE = 1001, REQ_PROPERTY = 1003;
	/** The page menu and the screen's menu; the screen's also pops up from the menu key. */
	static final List<Integer> PAGE_MENU = Arrays.asList(R.string.a_menu_move_page, R.string.a_menu_delete_page);
	/**
	 * Order matters: onDialogItemClicked turns the more dialog's row index into an entry of this
	 * list.
	 */
	static final List<Integer> MORE_MENU = Arrays.asList(R.string.a_menu_rename, R.string.a_menu_sort_pages,
			R.string.a_menu_save_pdf, R.string.a_menu_pdf_property);

	DocumentActivity activity;
	final Handler handler = new Handler(this);
	/**
	 * True only between onResume and onPause.
	 */
	boolean isActive;
	long docId;
	Uri docUri;
	String title;
	EditText titleView;
	boolean isEditingTitle;
	/**
	 * Cleared when a PDF build reports success (message 101 with arg2 0) and when another document
	 * shows.
	 */
	boolean needCreatePdf;
	String pdfPath;
	int pageSize;
	int pageNum;
	/** The page ids in page order, as loadPages read them last, and their count. */
	long[] pageIds = new long[0];
	int pageCount;
	/**
	 * 1 makes the document read-only through canEdit.
	 */
	int belongState;
	int thumbState;
	boolean thumbUpdateStarted;
	String collaborateToken;
	int coState;
	boolean isMoveOrCopyOverState;
	int currentPosition;
	Cursor pageCursor;
	PageAdapter pageAdapter;
	DragSortGridView listView;
	EditText dragPositionEdit;
	View dragPositionView;
	boolean docInfoLoaded;
	/**
	 * The page the page menu and the delete dialog act on; -1 until a long press or a menu action
	 * sets it.
	 */
	long pendingPageId = -1;
	private ProgressDialog progressDialog;
	private PopupListMenu menu;
	private CollaborateListControl collaborators, comments;
	/**
	 * Final, so the same listener objects are removed in onPause that were added in onResume.
	 */
	private final DocumentContentChangeListener contentListener = new DocumentContentChangeListener(this);
	private final DocumentSyncListener scanListener = new DocumentSyncListener(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DocumentActivity; any other activity fails this cast.
		this.activity = (DocumentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		docUri = activity.getIntent().getData();
		// The intent data must be a document URI ending in a numeric id, or parseId throws.
		docId = ContentUris.parseId(docUri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document, container, false);
		titleView = (EditText) view.findViewById(R.id.doc_title);
		titleView.setOnClickListener(this);
		titleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, not only Done, ends the edit and saves; returning true marks
				// the action as handled.
				endTitleEdit(true);
				return true;
			}
		});
		listView = (DragSortGridView) view.findViewById(R.id.doc_page_grid);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnDragSortListener(new DocumentDropListener(this));
		listView.setEmptyView(view.findViewById(R.id.doc_empty));
		dragPositionEdit = (EditText) view.findViewById(R.id.doc_drag_position_edit);
		dragPositionView = view.findViewById(R.id.doc_drag_position);
		((PullToSyncView) view.findViewById(R.id.doc_pull_sync)).setOnRefreshListener(new DocumentHost(this));
		for (int id : new int[] {R.id.doc_btn_pdf, R.id.doc_btn_sort, R.id.doc_btn_more, R.id.doc_camera_btn,
				R.id.doc_share_btn, R.id.doc_assist_btn, R.id.doc_comment_btn}) {
			view.findViewById(id).setOnClickListener(this);
		}
		((PelrofenAdView) view.findViewById(R.id.adView)).setListener(new DocumentAdClickListener(this));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts with no cursor; the rows appear once the pages loader delivers one.
		pageAdapter = new PageAdapter(activity);
		listView.setAdapter(pageAdapter);
		// The same ids, 0 and 1, are restarted in showDocument and on message 106.
		getLoaderManager().initLoader(0, null, new DocInfoLoaderCallbacks(this));
		getLoaderManager().initLoader(1, null, new PagesLoaderCallbacks(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		SyncManager.getInstance(activity).addTaskListener(contentListener);
		BackScanUtils.registerListener(scanListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		isActive = false;
		SyncManager.getInstance(activity).removeTaskListener(contentListener);
		BackScanUtils.unregisterListener(scanListener);
	}

	/** Another document now shows, e.g. the one the pages were moved to. */
	void showDocument(Uri uri) {
		docUri = uri;
		docId = ContentUris.parseId(uri);
		// The old document's PDF state is dropped so it is not reused for the new one.
		needCreatePdf = false;
		pdfPath = null;
		thumbUpdateStarted = false;
		// restartLoader, not initLoader, so the loaders query the new docId instead of handing
		// back their old results.
		getLoaderManager().restartLoader(0, null, new DocInfoLoaderCallbacks(this));
		getLoaderManager().restartLoader(1, null, new PagesLoaderCallbacks(this));
	}

	@Override
	public boolean canEdit() {
		return belongState != 1;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/** The menu key opens the screen's menu. */
	@Override
	public boolean handleOption(int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_MENU) {
			return false;
		}
		// The popup is built once, on the first menu key press; later presses only toggle it on
		// the more button.
		if (menu == null) {
			MenuItemList items = new MenuItemList(activity);
			for (int id : MORE_MENU) {
				items.add(new MenuItem2(id, getString(id)));
			}
			menu = new PopupListMenu(activity, items, true, false);
			menu.setOnItemSelectedListener(new MenuItemListener(this));
		}
		menu.toggle(getView().findViewById(R.id.doc_btn_more));
		return true;
	}

	@Override
	public void handleKeyEvent(KeyEvent event) {
		// Only Enter's key-up ends the edit, and it saves; clearing isEditingTitle stops a second
		// run.
		if (isEditingTitle && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			endTitleEdit(true);
		}
	}

	/** Back ends a title edit or the sorting first. */
	@Override
	public boolean handleBack() {
		if (isEditingTitle) {
			endTitleEdit(false);
			return true;
		}
		// A true result from turning sorting off counts as the back key used.
		if (listView.setSortEnabled(false)) {
			return true;
		}
		return false;
	}

	void refreshDocState() {
		titleView.setEnabled(canEdit());
		getView().findViewById(R.id.doc_btn_sort).setEnabled(canEdit());
	}

	void refreshViews() {
		activity.getTitleBar().setTitle(title);
		((TextView) getView().findViewById(R.id.doc_page_count)).setText(getString(R.string.a_label_page_count, pageNum));
	}

	void scrollToPosition(int position) {
		listView.post(new DocumentSetSelectionRunnable(this, position));
	}

	/** The page viewer opens at the page. */
	void showPage(int position) {
		// A position outside the adapter's rows is ignored.
		if (position >= 0 && position < pageAdapter.getCount()) {
			listView.setItemChecked(position, true);
			startActivity(new Intent(Intent.ACTION_VIEW, docUri, activity, ImagePageViewActivity.class)
					.putExtra(ImagePageViewFragment.EXTRA_POSITION, position));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.doc_title) {
			startTitleEdit();
		} else if (id == R.id.doc_btn_pdf) {
			onMenuItemSelected(R.string.a_menu_save_pdf);
		} else if (id == R.id.doc_btn_sort) {
			onMenuItemSelected(R.string.a_menu_sort_pages);
		} else if (id == R.id.doc_btn_more) {
			showDialog(DIALOG_MORE);
		} else if (id == R.id.doc_camera_btn) {
			startActivity(new Intent(activity, CaptureActivity.class).putExtra("doc_id", docId));
		} else if (id == R.id.doc_share_btn) {
			// A stale or missing PDF is made on a thread first; otherwise the existing file is
			// shared at once.
			if (needCreatePdf || Logger.needCreatePdf(activity, docId)) {
				new Thread(new DocumentPdfShareRunnable(this), "sharePdf").start();
			} else {
				sharePdf();
			}
		} else if (id == R.id.doc_assist_btn) {
			// showCollaborate gets the control stored here and returns the one to keep for next
			// time; 0 opens collaborators and 1 opens comments.
			collaborators = showCollaborate(collaborators, 0, docId, collaborateToken, belongState, new CollaborateCallback(this));
		} else if (id == R.id.doc_comment_btn) {
			comments = showCollaborate(comments, 1, docId, collaborateToken, belongState, new CollaborateCallback(this));
		}
	}

	/** The PDF to the app the user picks; this app's own entry, first, sends it by upload, fax or print. */
	void sharePdf() {
		// pdfPath must be set by now; new File throws on a null path.
		Intent intent = new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pdfPath)));
		Logger.shareByPdf(true, activity, new DocumentShareResultListener(this), intent, true);
	}

	private void startTitleEdit() {
		// Read-only documents and an edit that is already running are ignored.
		if (!canEdit() || isEditingTitle) {
			return;
		}
		isEditingTitle = true;
		// TYPE_CLASS_TEXT makes the field editable; endTitleEdit puts TYPE_NULL back.
		titleView.setInputType(InputType.TYPE_CLASS_TEXT);
		titleView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		titleView.requestFocus();
		titleView.selectAll();
	}

	/** A new, non-empty title is kept; otherwise the old one shows again. */
	void endTitleEdit(boolean save) {
		if (!isEditingTitle) {
			return;
		}
		isEditingTitle = false;
		String newTitle = titleView.getText().toString().trim();
		// The text is trimmed first, so "  Receipts " is saved as "Receipts". Blank text,
		// unchanged text or save=false writes nothing.
		if (save && newTitle.length() > 0 && !newTitle.equals(title)) {
			ContentValues values = new ContentValues();
			values.put("title", newTitle);
			values.put("modified", System.currentTimeMillis());
			// The PDF takes its name from the title.
			values.put("state", 1);
			activity.getContentResolver().update(docUri, values, null, null);
			// The document is marked for sync with state 3, the same call deletes and drops use.
			SyncUtil.updateDocSyncState(activity, docId, 3, true);
			title = newTitle;
			needCreatePdf = true;
		}
		// The field always shows the stored title again, so a rejected edit puts the old title
		// back.
		titleView.setText(title);
		titleView.setInputType(InputType.TYPE_NULL);
		titleView.clearFocus();
		refreshViews();
	}

	/** The screen's menu, from the menu key's popup or the more dialog. */
	void onMenuItemSelected(int item) {
		Logger.info(TAG, "User Operation: menu " + item);
		if (item == R.string.a_menu_rename) {
			startTitleEdit();
		} else if (item == R.string.a_menu_sort_pages) {
			// Sorting by dragging is only turned on for editable documents.
			if (canEdit()) {
				listView.setSortEnabled(true);
				Toast.makeText(activity, R.string.a_msg_drag_to_sort, Toast.LENGTH_SHORT).show();
			}
		} else if (item == R.string.a_menu_save_pdf) {
			savePdf();
		} else if (item == R.string.a_menu_pdf_property) {
			Intent intent = new Intent(activity, DocPropertyActivity.class);
			intent.putExtra(DocPropertyActivity.EXTRA_DOC_ID, docId);
			startActivityForResult(intent, REQ_PROPERTY);
		}
	}

	void onDialogItemClicked(int which) {
		// which is the row index in MORE_MENU; for example, 2 means save PDF.
		onMenuItemSelected(MORE_MENU.get(which));
	}

	/** The PDF is made again when the pages or their settings changed, or its file is gone. */
	void savePdf() {
		// An empty document gets a message instead of a PDF.
		if (pageNum == 0) {
			Toast.makeText(activity, R.string.a_msg_empty_doc, Toast.LENGTH_SHORT).show();
		} else if (needCreatePdf || Logger.needCreatePdf(activity, docId)) {
			new Thread(new DocumentPdfSaveRunnable(this), "savePdf").start();
		} else {
			showDialog(DIALOG_PDF_DONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentPosition = position;
		// Posted, so the click handling finishes before the scroll runnable runs.
		handler.post(new DocumentScrollRunnable(this));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Read-only documents return false, leaving the long press unhandled and showing no menu.
		if (!canEdit()) {
			return false;
		}
		currentPosition = position;
		// A CursorAdapter row id is the cursor's _id, which here is the page id.
		pendingPageId = id;
		showDialog(DIALOG_PAGE_MENU);
		return true;
	}

	/** A page menu item for the page at position. */
	void handleMenuAction(int item, int position, long pageId) {
		pendingPageId = pageId;
		if (item == R.string.a_menu_move_page) {
			Cursor cursor = activity.getContentResolver().query(ContentUris.withAppendedId(ImageProvider.contentUri, pageId),
					new String[] {"page_num"}, null, null, null);
			// The stored page_num is used; if the row is gone, the number falls back to position +
			// 1.
			int pageNumber = cursor.moveToFirst() ? cursor.getInt(0) : position + 1;
			cursor.close();
			Intent intent = new Intent(activity, MovePageActivity.class);
			intent.putExtra(MovePageActivity.EXTRA_DOC_ID, docId);
			intent.putExtra(MovePageActivity.EXTRA_PAGE_IDS, new long[] {pageId});
			intent.putExtra(MovePageActivity.EXTRA_PAGE_NUMBERS, new int[] {pageNumber});
			intent.putExtra(MovePageActivity.EXTRA_PDF_PATH, pdfPath);
			startActivityForResult(intent, REQ_MOVE);
		} else if (item == R.string.a_menu_delete_page) {
			showDialog(DIALOG_DELETE_PAGE);
		}
	}

	/** The delete dialog's OK: the page leaves the document, the others close up behind it. */
	void performConfirmAction() {
		long pageId = pendingPageId;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Reads the pages in order and numbers the remaining ones from 1, all in one batch. For
		// example, deleting page 2 of 4 gives the old pages 1, 3 and 4 the numbers 1, 2 and 3.
		Cursor cursor = activity.getContentResolver().query(ImageProvider.getPagesUri(docId), new String[] {"_id"},
				null, null, "page_num ASC");
		int number = 1;
		while (cursor.moveToNext()) {
			Uri page = ContentUris.withAppendedId(ImageProvider.contentUri, cursor.getLong(0));
			if (cursor.getLong(0) == pageId) {
				ops.add(ContentProviderOperation.newDelete(page).build());
			} else {
				ops.add(ContentProviderOperation.newUpdate(page).withValue("page_num", number++).build());
			}
		}
		cursor.close();
		try {
			activity.getContentResolver().applyBatch(DocUris.contentUri.getAuthority(), ops);
		} catch (Exception e) {
			Logger.error(TAG, "delete page", e);
			return;
		}
		// The document's info is refreshed before the PDF is marked stale and the page thread
		// starts.
		DocHelper.updateDocInfo(activity, docId);
		markPdfOutdated();
		new DocumentPageThread(this, "deletePage").start();
	}

	void markPdfOutdated() {
		needCreatePdf = true;
		ContentValues values = new ContentValues();
		values.put("state", 1);
		activity.getContentResolver().update(docUri, values, null, null);
		SyncUtil.updateDocSyncState(activity, docId, 3, true);
	}

	/** A page dropped at another place: the pages between move up or down one. */
	static void handleDrop(DocumentFragment fragment, int from, int to) {
		Cursor cursor = fragment.pageCursor;
		// Nothing happens when there is no cursor, the page did not move, or either position is
		// outside the cursor's rows.
		if (cursor == null || from == to || from < 0 || to < 0 || from >= cursor.getCount() || to >= cursor.getCount()) {
			return;
		}
		ArrayList<Long> ids = new ArrayList<Long>();
		// Column 0 of the page cursor is read as the page id, in cursor order.
		for (int i = 0; cursor.moveToPosition(i); i++) {
			ids.add(cursor.getLong(0));
		}
		// For example, moving from 0 to 2 in [a,b,c,d] gives [b,c,a,d].
		ids.add(to, ids.remove(from));
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Only the rows between from and to get new numbers; in the example, rows 0 to 2 become
		// pages 1, 2 and 3 with sync_state 3, and d keeps page 4.
		for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
			ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ImageProvider.contentUri, ids.get(i)))
					.withValue("page_num", i + 1).withValue("sync_state", 3).build());
		}
		try {
			fragment.activity.getContentResolver().applyBatch(DocUris.contentUri.getAuthority(), ops);
		} catch (Exception e) {
			Logger.error(TAG, "doDrop", e);
			return;
		}
		// The selection follows the page to where it was dropped.
		fragment.currentPosition = to;
		fragment.markPdfOutdated();
	}

	/** Reads the document's page ids in page order into the fragment. */
	static void loadPages(DocumentFragment fragment, long[] ids, int count) {
		Cursor cursor = fragment.activity.getContentResolver().query(ImageProvider.getPagesUri(fragment.docId),
				new String[] {"_id"}, null, null, "page_num ASC");
		// The array is sized to the cursor's rows and filled in page_num order, so pageCount
		// always equals its length.
		ids = new long[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getLong(0);
		}
		cursor.close();
		Logger.debug(TAG, "loadPages " + count + " -> " + ids.length);
		fragment.pageIds = ids;
		fragment.pageCount = ids.length;
	}

	void doFirstAction() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the PDF in a viewer; if no viewer app is installed, a toast shows instead.
		intent.setDataAndType(Uri.fromFile(new File(pdfPath)), "application/pdf");
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, R.string.a_msg_no_pdf_viewer, Toast.LENGTH_SHORT).show();
		}
	}

	void doSecondAction() {
		onMenuItemSelected(R.string.a_menu_pdf_property);
	}

	void doThirdAction() {
		Logger.info(TAG, "pdf kept at " + pdfPath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the move screen returns the target document's URI as its result data.
		if (requestCode == REQ_MOVE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			// The pages went to another document: it shows, at its last page, where they are now.
			isMoveOrCopyOverState = true;
			showDocument(data.getData());
		} else if (requestCode == REQ_PROPERTY && resultCode == Activity.RESULT_OK) {
			// Changed PDF properties make the current PDF stale.
			needCreatePdf = true;
		} else if ((requestCode == 101 || requestCode == 102) && resultCode == Activity.RESULT_OK) {
			// An OK result for request 101 or 102 starts a thread that updates the document's
			// images.
			new UpdateDocImagesThread(this).start();
		} else if (requestCode == 1007 && collaborators != null) {
			collaborators.onAddCollaboratorResult(resultCode);
		}
	}

	/**
	 * 100/101/102: the PDF is started, done (arg1 0 save or 1 share, arg2 the result) or has made a
	 * page; 104: the back scan's progress on this document; 106: a sync changed it; 112: its pages
	 * are read again.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// 100: arg1 is the progress maximum; the dialog cannot be cancelled and stays up until
			// message 101.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.dialog_processing_title));
			progressDialog.setMax(msg.arg1);
			progressDialog.setCancelable(false);
			progressDialog.show();
			return true;
		case 102:
			if (progressDialog != null) {
				progressDialog.setProgress(msg.arg1);
			}
			return true;
		case 101:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// arg2 0 means success: arg1 1 shares the PDF, any other value shows the saved dialog,
			// but only while the fragment is added, since showDialog needs its fragment manager.
			if (msg.arg2 == 0) {
				needCreatePdf = false;
				if (msg.arg1 == 1) {
					sharePdf();
				} else if (isAdded()) {
					showDialog(DIALOG_PDF_DONE);
				}
			} else {
				Toast.makeText(activity, R.string.a_msg_pdf_failed, Toast.LENGTH_SHORT).show();
			}
			return true;
		case 104:
			Logger.debug(TAG, "scan progress doc " + msg.arg1 + ": " + msg.arg2);
			// arg1 is compared with docId cast to int.
			if (msg.arg1 == (int) docId && pageAdapter != null) {
				pageAdapter.refresh();
			}
			return true;
		case 106:
			// The pages are reloaded only while the fragment is added, since its loader manager
			// needs an attached fragment.
			if (isAdded()) {
				getLoaderManager().restartLoader(1, null, new PagesLoaderCallbacks(this));
			}
			return true;
		case 112:
			refreshViews();
			// A negative currentPosition scrolls to the top.
			scrollToPosition(Math.max(currentPosition, 0));
			return true;
		default:
			return false;
		}
	}

	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		// The target fragment lets the dialog read this fragment's fields and call its methods.
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), TAG);
	}

	/** The pages, as thumbnails with their numbers. */
	static class PageAdapter extends CursorAdapter {
		PageAdapter(Context context) {
			super(context, null, 0);
		}

		void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.pages_list_item, parent, false);
		}

		/**
		 * Column 3 is shown as the page number; columns 2, 1 and 0 are passed, in that order, to
		 * build the thumbnail.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view.findViewById(R.id.page_number)).setText(String.valueOf(cursor.getInt(3)));
			((ImageView) view.findViewById(R.id.page_thumb)).setImageBitmap(
					ImageUtil.loadThumb(cursor.getString(2), cursor.getString(1), cursor.getString(0)));
		}
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			DocumentFragment fragment = (DocumentFragment) getTargetFragment();
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			switch (getArguments().getInt("id")) {
			case DIALOG_PAGE_MENU:
				// The title counts from 1: position 0 shows as page 1.
				builder.setTitle(getString(R.string.a_label_page_number, fragment.currentPosition + 1))
						.setItems(labels(PAGE_MENU), new DocumentMenuClickListener(fragment, PAGE_MENU,
								fragment.currentPosition, fragment.pendingPageId));
				break;
			case DIALOG_DELETE_PAGE:
				builder.setTitle(R.string.a_menu_delete_page).setMessage(R.string.a_msg_delete_page)
						.setPositiveButton(R.string.ok, new DocumentDialogConfirmListener(fragment))
						.setNegativeButton(R.string.cancel, null);
				break;
			case DIALOG_PDF_DONE:
				builder.setTitle(R.string.a_title_pdf_saved).setMessage(fragment.pdfPath)
						.setPositiveButton(R.string.a_btn_open, new FirstActionClickListener(this, fragment))
						.setNeutralButton(R.string.a_menu_pdf_property, new SecondActionClickListener(this, fragment))
						.setNegativeButton(R.string.a_btn_close, new ThirdActionClickListener(this, fragment));
				break;
			case DIALOG_LOGIN:
				builder.setTitle(R.string.a_global_title_tips).setMessage(R.string.a_msg_login_to_sync)
						.setPositiveButton(R.string.a_btn_login, new DocumentLoginDialogListener(fragment, true))
						.setNegativeButton(R.string.cancel, null);
				break;
			default:
				builder.setItems(labels(MORE_MENU), new ChoiceClickListener(this, fragment));
			}
			return builder.create();
		}

		CharSequence[] labels(List<Integer> items) {
			// Labels are built in list order, so a row index maps back to the same list entry.
			CharSequence[] labels = new CharSequence[items.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = getString(items.get(i));
			}
			return labels;
		}
	}
}
