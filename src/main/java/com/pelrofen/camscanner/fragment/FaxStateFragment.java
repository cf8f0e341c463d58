/*
 * Lists the account's fax tasks from the FaxTaskColumns provider, newest first, and drives each
 * task through the fax service. sendTask hands a task's file to FaxClient and records the state
 * and transaction id; queryTask and its two callers, fetchFaxState for this screen and
 * queryFaxState for FaxQueryService, ask after that id until the task ends. Provider and FaxClient
 * work from this screen runs on new threads, and the handler reloads the list on the UI thread.
 * Row clicks open MyDialogFragment, whose buttons come back through the click methods using
 * selectedId.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.FaxTaskColumns;
import com.pelrofen.camscanner.service.FaxQueryService;
import com.pelrofen.fax.FaxClient;
import com.pelrofen.fax.FaxUtil;
import com.pelrofen.menu.MenuItem2;
import com.pelrofen.menu.MenuItemList;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;

/**
 * The fax tasks of the account (or device): each row's file, pages, time, number and state. A
 * task waits (-1) for its PDF, is handed to the fax service (-2), goes out (-5, with the service's
 * transaction id) and ends sent (-6), not handed over (2), failed (3) or timed out (4). A waiting
 * task can be cancelled, an ended one sent again or deleted.
 */
public class FaxStateFragment extends AbsStateFragment implements AdapterView.OnItemClickListener {
	static final String TAG = "FaxStateFragment";
	/**
	 * Only WAITING, SUBMITTING and SENDING count as unfinished: onItemClick and the clear-ended
	 * menu both treat every other value, SENT included, as ended.
	 */
	static final int WAITING = -1, SUBMITTING = -2, SENDING = -5, SENT = -6, SUBMIT_FAILED = 2, FAILED = 3, TIMEOUT = 4;
	static final int DIALOG_WAITING = 1, DIALOG_ENDED = 2, DIALOG_RUNNING = 3;
	static final int MENU_REFRESH = 0, MENU_CLEAR = 1;

	Activity activity;
	String accountId;
	/**
	 * Stays -1 when there are no arguments or no task_id key.
	 */
	long taskId = -1;
	/**
	 * The _id of the last clicked row, read by the dialog's button handlers.
	 */
	long selectedId;
	FaxRecordAdapter adapter;
	View progress;

	/** 0 the states are being asked for, 1 they came. */
	final Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// A message can still arrive after onDestroyView, from a retry thread still running,
			// when progress and the list are gone, so it is dropped.
			if (getView() == null) {
				return true;
			}
			progress.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
			// Every message requeries the provider on the UI thread and swaps the fresh cursor in.
			adapter.changeCursor(query());
			return true;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Fixed at attach time; every query and delete of the list filters on it.
		accountId = FaxFragment.account(activity);
		if (getArguments() != null) {
			taskId = getArguments().getLong("task_id", -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_state_list, container, false);
		progress = view.findViewById(R.id.state_progress);
		adapter = new FaxRecordAdapter(activity, R.layout.fragment_fax_task_item, query(),
				new String[] {"filename"}, new int[] {R.id.task_name});
		ListView list = (ListView) view.findViewById(R.id.state_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		MenuItemList menuItems = new MenuItemList(activity);
		menuItems.add(new MenuItem2(MENU_REFRESH, getString(R.string.a_menu_refresh)));
		menuItems.add(new MenuItem2(MENU_CLEAR, getString(R.string.a_menu_clear_ended)));
		initMenu(activity, menuItems, new FaxStateMenuListener(this));
		view.findViewById(R.id.state_menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attachMenuView(v);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a new fetch thread; nothing here stops one still running from before.
		new Thread(new FaxStateRunnable(this)).start();
	}

	@Override
	public void onDestroyView() {
		// Pending messages are dropped and the cursor detached before the view goes, so no reload
		// reaches the removed list.
		handler.removeCallbacksAndMessages(null);
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	/**
	 * Runs on the calling thread; only this account's rows, newest created first.
	 */
	Cursor query() {
		return activity.getContentResolver().query(FaxTaskColumns.contentUri,
				new String[] {"_id", "filename", "pages", "created", "state", "faxnumber"}, "account = ?",
				new String[] {accountId}, "created DESC");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = adapter.getCursor();
		// The adapter's cursor is moved to the clicked row to read its state; id is that row's
		// _id.
		cursor.moveToPosition(position);
		selectedId = id;
		int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
		// For example, state -5 (SENDING) or -2 gives DIALOG_RUNNING, -1 gives DIALOG_WAITING, and
		// -6, 2, 3 or 4 give DIALOG_ENDED.
		showDialog(state == WAITING ? DIALOG_WAITING : state == SUBMITTING || state == SENDING ? DIALOG_RUNNING : DIALOG_ENDED);
	}

	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		// The target fragment is what the dialog's listeners call back into; the tag differs per
		// dialog kind.
		dialog.show(getFragmentManager(), "faxstate" + id);
	}

	void onCancelClick(int which) {
		// The state = WAITING condition makes the cancel do nothing once sendTask has moved the
		// task to SUBMITTING.
		activity.getContentResolver().delete(ContentUris.withAppendedId(FaxTaskColumns.contentUri, selectedId), "state = ?",
				new String[] {String.valueOf(WAITING)});
		handler.sendEmptyMessage(1);
	}

	void onDeleteClick(int which) {
		// Deletes the row whatever its state.
		activity.getContentResolver().delete(ContentUris.withAppendedId(FaxTaskColumns.contentUri, selectedId), null, null);
		handler.sendEmptyMessage(1);
	}

	void onRetryClick(int which) {
		final Context context = activity.getApplicationContext();
		// selectedId is copied because the thread uses it later, when another click may have
		// changed it; the application context outlives the fragment.
		final long id = selectedId;
		new Thread(new Runnable() {
			public void run() {
				sendTask(context, id);
				// Posted even if the view is gone by now; the handler then drops it.
				handler.sendEmptyMessage(1);
			}
		}, "FaxRetry").start();
	}

	void onMenuSelected(int itemId) {
		if (itemId == MENU_REFRESH) {
			new Thread(new FaxStateRunnable(this)).start();
		} else {
			// Deletes every ended task of the account in one call: any state other than the three
			// bound unfinished ones matches.
			activity.getContentResolver().delete(FaxTaskColumns.contentUri, "account = ? AND state NOT IN (?, ?, ?)",
					new String[] {String.valueOf(accountId), String.valueOf(WAITING), String.valueOf(SUBMITTING), String.valueOf(SENDING)});
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * A txid of 0 or less leaves the stored txid as it is, so calls that only change the state
	 * pass 0.
	 */
	static void setState(ContentResolver resolver, long id, int state, int txid) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		if (txid > 0) {
			values.put("txid", txid);
		}
		resolver.update(ContentUris.withAppendedId(FaxTaskColumns.contentUri, id), values, null, null);
	}

	/**
	 * Hands a task's PDF to the fax service. Once it took the fax, the pages come off the balance
	 * and FaxQueryService follows the fax; a task cancelled meanwhile is not sent.
	 */
	static void sendTask(Context context, long id) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(FaxTaskColumns.contentUri, id);
		// The values below are read by index, so this column order must stay.
		Cursor task = resolver.query(uri, new String[] {"faxnumber", "path", "pages", "account"}, null, null, null);
		if (task == null || !task.moveToFirst()) {
			if (task != null) {
				task.close();
			}
			return;
		}
		String number = task.getString(0), path = task.getString(1), account = task.getString(3);
		int pages = task.getInt(2);
		task.close();
		// SUBMITTING is written before the sendFax call, so a cancel no longer matches the task
		// and the list shows it as running while it is handed over.
		setState(resolver, id, SUBMITTING, 0);
		// A missing file skips the service and counts as -2; only a positive result is a
		// transaction id.
		int txid = Logger.isFileExists(path) ? new FaxClient(number).sendFax(number, path) : -2;
		Logger.info(TAG, "fax " + id + " handed over: " + txid);
		if (txid > 0) {
			setState(resolver, id, SENDING, txid);
			// The pages come off the balance only after the service returned an id; a failed
			// hand-over reduces nothing.
			FaxUtil.reduceCount(account, pages, txid);
			// FaxQueryService gets just this task's id in task_ids.
			context.startService(new Intent(context, FaxQueryService.class).putExtra("task_ids", new long[] {id}));
		} else {
			// For example, -5 from sendFax is stored as TIMEOUT, while -2 for a missing file, 0 or
			// any other value of 0 or below is stored as SUBMIT_FAILED.
			setState(resolver, id, txid == -5 ? TIMEOUT : SUBMIT_FAILED, 0);
		}
	}

	/** Asks the fax service after a task that is going out; false once it has ended. */
	static boolean queryTask(Context context, long id) {
		ContentResolver resolver = context.getContentResolver();
		Cursor task = resolver.query(ContentUris.withAppendedId(FaxTaskColumns.contentUri, id),
				new String[] {"txid", "state"}, null, null, null);
		if (task == null || !task.moveToFirst()) {
			if (task != null) {
				task.close();
			}
			return false;
		}
		int txid = task.getInt(0), state = task.getInt(1);
		task.close();
		// Only a SENDING task has a transaction to ask about; any other state returns false so the
		// caller stops following it.
		if (state != SENDING) {
			return false;
		}
		// The service answers 0 for a sent fax, below 0 while it goes, above 2 for a failure;
		// 1 and 2 are this client's own "no answer".
		int status = new FaxClient(null).queryFaxStatus(txid);
		// For example, status 0 stores SENT and 3 stores FAILED, both returning false; -1, 1 or 2
		// leave the row as it is and return true to keep asking.
		if (status == 0 || status > 2) {
			setState(resolver, id, status == 0 ? SENT : FAILED, 0);
			return false;
		}
		return true;
	}

	/** The states of the account's faxes going out, or of only taskId when it is a task's. */
	static void fetchFaxState(String accountId, long taskId) {
		Context context = ScannerApplication.getAppContext();
		// A taskId above 0 adds an _id condition, so only that task is asked about; otherwise
		// every SENDING task of the account is.
		Cursor tasks = context.getContentResolver().query(FaxTaskColumns.contentUri, new String[] {"_id"},
				taskId > 0 ? "account = ? AND state = ? AND _id = ?" : "account = ? AND state = ?",
				taskId > 0 ? new String[] {String.valueOf(accountId), String.valueOf(SENDING), String.valueOf(taskId)}
						: new String[] {String.valueOf(accountId), String.valueOf(SENDING)}, null);
		// Tasks are asked about one by one; their outcomes go to the provider, not to the caller.
		while (tasks != null && tasks.moveToNext()) {
			queryTask(context, tasks.getLong(0));
		}
		if (tasks != null) {
			tasks.close();
		}
	}

	/** The service's round: each listed task is asked after, and leaves the list once ended. */
	public static void queryFaxState(ArrayList<Long> taskList, FaxQueryService service) {
		// The loop walks a copy because taskList is changed inside it; removing from the list
		// being iterated would throw ConcurrentModificationException.
		for (Long id : new ArrayList<Long>(taskList)) {
			if (!queryTask(service, id)) {
				// remove is given the boxed Long, so it removes by value, not by index.
				taskList.remove(id);
			}
		}
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The target is the list fragment set in showDialog; the button listeners call back
			// into it.
			FaxStateFragment fragment = (FaxStateFragment) getTargetFragment();
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity()).setTitle(R.string.a_fax_title_task);
			// Any id other than waiting or running falls to the default, the ended-task dialog.
			switch (getArguments().getInt("id")) {
			case DIALOG_WAITING:
				builder.setMessage(R.string.a_fax_msg_cancel_task)
						.setPositiveButton(R.string.ok, new CancelClickListener(this, fragment))
						.setNegativeButton(R.string.cancel, new DismissClickListener(this));
				break;
			case DIALOG_RUNNING:
				builder.setMessage(R.string.a_fax_msg_task_running).setPositiveButton(R.string.ok, new DismissClickListener(this));
				break;
			default:
				builder.setMessage(R.string.a_fax_msg_task_ended)
						.setPositiveButton(R.string.a_label_retry, new RetryClickListener(this, fragment))
						.setNeutralButton(R.string.a_menu_delete, new DeleteClickListener(this, fragment))
						.setNegativeButton(R.string.cancel, new DismissClickListener(this));
			}
			return builder.create();
		}
	}
}
