/*
 * Sends one document's pages out, or shows the upload, fax or print task lists. onCreate reads
 * doc_id and SEND_TYPE from the intent. Any type but 10 hides the send panes and puts the matching
 * state fragment in fragment_container. For sending, it adds the pages fragment (and, with no
 * doc_id, the document list) and sets each tab to swap in its option fragment. docId is shared by
 * all these paths: the intent sets it, a saved state can override it, and onDocInfoSelected
 * replaces it. getDocInfo joins it with the pages fragment's checked positions for the option
 * fragments.
 */
package com.pelrofen.camscanner;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelrofen.camscanner.fragment.FaxFragment;
import com.pelrofen.camscanner.fragment.FaxStateFragment;
import com.pelrofen.camscanner.fragment.OnDocInfoSelectedListener;
import com.pelrofen.camscanner.fragment.PadSendingDocInfo;
import com.pelrofen.camscanner.fragment.PrintFragment;
import com.pelrofen.camscanner.fragment.PrintStateFragment;
import com.pelrofen.camscanner.fragment.SendDocsListFragment;
import com.pelrofen.camscanner.fragment.SendPagesListFragment;
import com.pelrofen.camscanner.fragment.UploadFragment;
import com.pelrofen.camscanner.fragment.UploadStateFragment;
import com.pelrofen.camscanner.provider.DocUris;

/**
 * Sends a document out: uploaded to a web storage, faxed or printed (SEND_TYPE 10, with doc_id and
 * optionally send_page_pos, the only page to start checked; without doc_id the document is picked
 * from a list first). The pages to send are checked in the pages pane; the tabs choose how. The
 * upload queue, the fax tasks and the print tasks show here too (SEND_TYPE 11, 12, 13, or the menu).
 */
public class UploadFaxPrintActivity extends com.pelrofen.actionbar.ActionBarActivity implements OnDocInfoSelectedListener {
	public static final int TYPE_SEND = 10, TYPE_UPLOAD_STATE = 11, TYPE_FAX_STATE = 12, TYPE_PRINT_STATE = 13;
	long docId;
	SendPagesListFragment pagesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadprixtfax_main);
		// -1 means no document yet; the tabs ignore taps until one is picked from the list.
		docId = getIntent().getLongExtra("doc_id", -1);
		int type = getIntent().getIntExtra("SEND_TYPE", TYPE_SEND);
		if (type != TYPE_SEND) {
			findViewById(R.id.send_panes).setVisibility(View.GONE);
			showState(type, -1);
			return;
		}
		// After a restore the fragment manager puts the pages fragment back by itself, so it is
		// looked up rather than added a second time; only a fresh start builds it from the
		// intent's extras.
		pagesFragment = savedInstanceState == null ? null
				: (SendPagesListFragment) getSupportFragmentManager().findFragmentById(R.id.send_pages_container);
		if (pagesFragment == null) {
			pagesFragment = new SendPagesListFragment();
			Bundle args = new Bundle();
			args.putLong("doc_id", docId);
			args.putInt("send_page_pos", getIntent().getIntExtra("send_page_pos", -1));
			pagesFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.send_pages_container, pagesFragment).commit();
			// The document list is added only together with a new pages fragment, so a restore
			// does not stack a second list.
			if (docId < 0) {
				getSupportFragmentManager().beginTransaction().add(R.id.send_leftLayout, new SendDocsListFragment()).commit();
			}
		}
		if (docId >= 0) {
			findViewById(R.id.send_leftLayout).setVisibility(View.GONE);
		}
		// The saved docId wins over the intent's, so a document picked from the list survives a
		// restore.
		if (savedInstanceState != null) {
			docId = savedInstanceState.getLong("doc_id", docId);
		}
		View.OnClickListener tabs = new View.OnClickListener() {
			public void onClick(View v) {
				// Without a document there is nothing to send, so a tab tap does nothing.
				if (UploadFaxPrintActivity.this.docId < 0) {
					return;
				}
				// The upload tab gives UploadFragment, the fax tab FaxFragment, and any other view
				// (the print tab) PrintFragment.
				show(v.getId() == R.id.tab_ufp_upload ? new UploadFragment()
						: v.getId() == R.id.tab_ufp_fax ? new FaxFragment() : new PrintFragment());
			}
		};
		for (int id : new int[] {R.id.tab_ufp_upload, R.id.tab_ufp_fax, R.id.tab_ufp_print}) {
			findViewById(id).setOnClickListener(tabs);
		}
	}

	/**
	 * replace, not add, so fragment_container holds one option or state fragment at a time.
	 */
	void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("doc_id", docId);
	}

	/** The upload queue, or the fax or print tasks; taskId is a task just made, or -1. */
	public void showState(int type, long taskId) {
		// 11 gives the upload state and 12 the fax state; every other value, 13 included, gives
		// the print state.
		Fragment fragment = type == TYPE_UPLOAD_STATE ? new UploadStateFragment()
				: type == TYPE_FAX_STATE ? new FaxStateFragment() : new PrintStateFragment();
		Bundle args = new Bundle();
		args.putLong("task_id", taskId);
		fragment.setArguments(args);
		show(fragment);
	}

	/** The document being sent, with its checked pages (pageIds: their positions in page order). */
	public PadSendingDocInfo getDocInfo() {
		PadSendingDocInfo info = new PadSendingDocInfo();
		info.docId = docId;
		Cursor doc = getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, docId),
				new String[] {"title", "_data"}, null, null, null);
		if (doc != null && doc.moveToFirst()) {
			info.title = doc.getString(0);
			info.path = doc.getString(1);
		}
		if (doc != null) {
			doc.close();
		}
		// In state mode there is no pages fragment, so pageIds is empty and pageNum is 0; title
		// and path stay unset when the document row is not found.
		info.pageIds = pagesFragment == null ? new int[0] : pagesFragment.getCheckedPositions();
		info.pageNum = info.pageIds.length;
		return info;
	}

	@Override
	public void onDocInfoSelected(PadSendingDocInfo docInfo) {
		docId = docInfo.docId;
		// The arguments change too, so a fragment recreated later loads the picked document
		// instead of the first one.
		pagesFragment.getArguments().putLong("doc_id", docId);
		pagesFragment.setDoc(docId, -1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids are the state type constants, so onOptionsItemSelected can pass them
		// straight to showState.
		menu.add(0, TYPE_UPLOAD_STATE, 0, R.string.a_title_upload_queue);
		menu.add(0, TYPE_FAX_STATE, 0, R.string.a_fax_title_task);
		menu.add(0, TYPE_PRINT_STATE, 0, R.string.a_print_title_tasks);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 11 to 13 are this screen's own items; anything else goes to the base class.
		if (item.getItemId() >= TYPE_UPLOAD_STATE && item.getItemId() <= TYPE_PRINT_STATE) {
			showState(item.getItemId(), -1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
