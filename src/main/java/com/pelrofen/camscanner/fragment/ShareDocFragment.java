/*
 * Shows a collaborative document named by the intent's data URI. Loaders 0 and 1 fill the document
 * info and the page grid, a pull on the refresh view reloads, and the buttons open the
 * collaborators or comments panel, leave the document, or build its PDF on a separate thread.
 * Handler messages 100, 102 and 101 drive a progress dialog and then the done dialog, and message
 * 106 restarts the page loader. The sync listener is registered only between onResume and onPause,
 * the window that isActive mirrors. Dialogs are DialogFragments that reach back to this fragment
 * as their target.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.DocumentActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.isad.PelrofenAdView;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.SyncProgressListener;
import com.pelrofen.tsapp.collaborate.CollaborateListControl;
import com.pelrofen.tsapp.collaborate.DeleteCollaborateDocTask;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.PullToRefreshView;

import java.io.File;

/**
 * A document shared with me (collaborative): its pages to look at, pulled to refresh from the
 * collaborate server, and its PDF. Without an account the login is offered.
 */
public class ShareDocFragment extends DocumentAbstractFragment implements Handler.Callback {
	private static final String TAG = "ShareDocFragment";
	/**
	 * These ids go through showDialog into the dialog's arguments. Any id other than DIALOG_LOGIN
	 * builds the PDF dialog.
	 */
	static final int DIALOG_LOGIN = 1, DIALOG_PDF_DONE = 2;

	DocumentActivity activity;
	/**
	 * Built with the thread that creates the fragment, normally the main thread. Messages sent
	 * from the PDF thread are therefore handled on that thread, where the dialogs can be touched.
	 */
	final Handler handler = new Handler(this);
	boolean isActive;
	long docId;
	Uri docUri;
	String docTitle;
	boolean needCreatePdf;
	String pdfPath;
	int pageSizeId;
	int pageOrientation;
	int pageMargin;
	int pageCount;
	int syncState;
	int thumbState;
	boolean thumbUpdateStarted;
	String collaborateToken;
	int collaborateStatus;
	int currentPosition;
	Cursor pagesCursor;
	DocumentFragment.PageAdapter pagesAdapter;
	PullToRefreshView refreshView;
	boolean docInfoLoaded;
	private ProgressDialog progressDialog;
	private CollaborateListControl collaborators, comments;
	/**
	 * A single instance, so the listener removed in onPause is the same one that was added in
	 * onResume.
	 */
	private final SyncProgressListener changeListener = new ShareDocChangeListener(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (DocumentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		docUri = activity.getIntent().getData();
		// parseId reads the URI's last path segment. A data URI without a numeric last segment
		// throws here.
		docId = ContentUris.parseId(docUri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_doc, container, false);
		refreshView = (PullToRefreshView) view.findViewById(R.id.share_doc_refresh);
		refreshView.setOnRefreshListener(new RefreshListener(this));
		GridView grid = (GridView) view.findViewById(R.id.share_doc_grid);
		pagesAdapter = new DocumentFragment.PageAdapter(activity);
		grid.setAdapter(pagesAdapter);
		// All four buttons share onClick, which tells them apart by id. Any click that is not
		// assist, comment or leave is treated as the PDF button.
		for (int id : new int[] {R.id.share_doc_pdf, R.id.doc_assist_btn, R.id.doc_comment_btn, R.id.share_doc_leave}) {
			view.findViewById(id).setOnClickListener(this);
		}
		((PelrofenAdView) view.findViewById(R.id.adView)).setListener(new PelrofenAdClickListener(this));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses a loader that already exists, so after a configuration change both
		// loaders keep their data.
		getLoaderManager().initLoader(0, null, new DocInfoLoaderCallbacks2(this));
		getLoaderManager().initLoader(1, null, new PagesLoaderCallbacks2(this));
		// The login dialog is offered only on first creation. After a restore, a dialog that was
		// still showing comes back through the fragment manager.
		if (savedInstanceState == null && !SyncUtil.isAccountLoggedIn(activity)) {
			showDialog(DIALOG_LOGIN);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		SyncManager.getInstance(activity).addTaskListener(changeListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		isActive = false;
		SyncManager.getInstance(activity).removeTaskListener(changeListener);
	}

	/** A shared document is read only here. */
	@Override
	public boolean canEdit() {
		return false;
	}

	@Override
	public String getTitle() {
		return docTitle;
	}

	@Override
	public boolean handleOption(int keyCode) {
		return false;
	}

	@Override
	public void handleKeyEvent(KeyEvent event) {
	}

	int queryCollaborateStatus(long id) {
		Cursor cursor = activity.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, id),
				new String[] {"co_state"}, null, null, null);
		// A null or empty cursor gives state 0.
		int state = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
		if (cursor != null) {
			cursor.close();
		}
		return state;
	}

	void refreshDocInfo() {
		// getView is null before onCreateView and after onDestroyView, so a late call only logs.
		if (getView() != null) {
			((TextView) getView().findViewById(R.id.share_doc_pages)).setText(getString(R.string.a_label_page_count, pageCount));
		}
		Logger.debug(TAG, "refreshDocInfo co_state " + collaborateStatus + " sync " + syncState);
	}

	/**
	 * The collaborators and comments panels (the document is shared with me: belong state 1); leave
	 * gives my place on the document up, and the document goes; the PDF button: the PDF is made when
	 * the pages changed since the last one.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.doc_assist_btn) {
			// The returned control is stored, so the next tap passes the same instance back to
			// showCollaborate.
			collaborators = showCollaborate(collaborators, 0, docId, collaborateToken, 1, new CollaborateStateListener(this));
		} else if (v.getId() == R.id.doc_comment_btn) {
			comments = showCollaborate(comments, 1, docId, collaborateToken, 1, new CollaborateStateListener(this));
		} else if (v.getId() == R.id.share_doc_leave) {
			new DeleteCollaborateDocTask(activity, docId).execute();
		} else if (needCreatePdf || Logger.needCreatePdf(activity, docId)) {
			new Thread(new PdfCreateTask(this), "shareDocPdf").start();
		} else {
			showDialog(DIALOG_PDF_DONE);
		}
	}

	/** The PDF dialog's OK opens the PDF. */
	void onDialogConfirmed() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// pdfPath has to be set by now; new File throws on null.
		intent.setDataAndType(Uri.fromFile(new File(pdfPath)), "application/pdf");
		// If no app can view PDFs, starting the activity throws; the exception is caught and shown
		// as a toast.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, R.string.a_msg_no_pdf_viewer, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 101 refreshes. The refresh is posted to the
		// refresh view's queue, so it runs after the result delivery returns.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			refreshView.post(new Runnable() {
				public void run() {
					// A fresh RefreshListener runs the same refresh that a pull would start.
					new RefreshListener(ShareDocFragment.this).onPullRefresh(refreshView);
				}
			});
		}
	}

	/** 100/102/101: the PDF starts, makes a page, is done (arg2 the result); 106: a sync changed it. */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// arg1 of message 100 is the page total and becomes the bar's maximum; arg1 of message
			// 102 is the progress within it.
			progressDialog.setMax(msg.arg1);
			progressDialog.setCancelable(false);
			progressDialog.show();
			return true;
		case 102:
			// A 102 that arrives without a dialog, such as when 100 did not come first, is
			// ignored.
			if (progressDialog != null) {
				progressDialog.setProgress(msg.arg1);
			}
			return true;
		case 101:
			if (progressDialog != null) {
				progressDialog.dismiss();
				// The dialog is cleared, so a later 102 changes nothing.
				progressDialog = null;
			}
			// arg2 of 0 is success. Any other value shows the failure toast and leaves
			// needCreatePdf as it was, so the next tap builds again.
			if (msg.arg2 == 0) {
				needCreatePdf = false;
				// Showing a dialog needs the fragment manager, so the dialog is skipped once the
				// fragment is detached; the PDF still counts as made.
				if (isAdded()) {
					showDialog(DIALOG_PDF_DONE);
				}
			} else {
				Toast.makeText(activity, R.string.a_msg_pdf_failed, Toast.LENGTH_SHORT).show();
			}
			return true;
		case 106:
			// Restarting the loader needs the fragment to be attached, so a sync change after
			// detach is dropped.
			if (isAdded()) {
				getLoaderManager().restartLoader(1, null, new PagesLoaderCallbacks2(this));
			}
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
		dialog.setTargetFragment(this, 0);
		// Every dialog uses the same tag, TAG.
		dialog.show(getFragmentManager(), TAG);
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The target fragment is restored by the fragment manager, so after a rotation the
			// dialog can still read pdfPath.
			ShareDocFragment fragment = (ShareDocFragment) getTargetFragment();
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			// The arguments are always present because showDialog sets them.
			if (getArguments().getInt("id") == DIALOG_LOGIN) {
				builder.setTitle(R.string.a_global_title_tips).setMessage(R.string.a_msg_login_to_sync)
						.setPositiveButton(R.string.a_btn_login, new LoginClickListener(fragment, true))
						.setNegativeButton(R.string.cancel, null);
			} else {
				builder.setTitle(R.string.a_title_pdf_saved).setMessage(fragment.pdfPath)
						.setPositiveButton(R.string.a_btn_open, new DialogOkListener(this, fragment))
						.setNegativeButton(R.string.a_btn_close, null);
			}
			return builder.create();
		}
	}
}
