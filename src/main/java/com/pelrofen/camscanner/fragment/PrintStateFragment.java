/*
 * Lists the print task rows from the content provider, newest first, and drives their state
 * changes. printTask sends a task's stored PDF to its printer and writes the resulting state. A
 * queued task starts PrintQueryService, which through queryPrintState calls updatePrintState to
 * poll each queued job and record printed, failed or sign-in. The screen requeries on each handler
 * message, and local changes post message 1. Tapping a row opens either the print-again and delete
 * actions or a retry dialog, depending on its state; the menu can delete every task that is
 * neither waiting nor queued.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.PrintTaskColumns;
import com.pelrofen.camscanner.service.PrintQueryService;
import com.pelrofen.cloudprint.CloudPrintApi;
import com.pelrofen.cloudprint.CloudPrintFactory;
import com.pelrofen.cloudprint.TokenInvalidException;
import com.pelrofen.menu.MenuItem2;
import com.pelrofen.menu.MenuItemList;
import com.pelrofen.settings.Logger;
import com.pelrofen.webstorage.googleaccount.GoogleAuthUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * The print tasks: each row's file, pages, time, printer and state. A task waits (-1) for its PDF
 * and the upload to cloud print, then sits in the printer's queue (1) until printed (0) or failed
 * (2); it can also end lost in a time out (3), too large (4) or refused for the account's sign-in
 * (5). A task can be printed again or deleted; the menu refreshes or clears the ended ones.
 */
public class PrintStateFragment extends AbsStateFragment implements AdapterView.OnItemClickListener {
	static final String TAG = "PrintStateFragment";
	/**
	 * Stored in the row's state column. Values 0 to 5 index STATE_TEXTS directly; -1 has no slot
	 * there and is drawn apart.
	 */
	static final int WAITING = -1, PRINTED = 0, QUEUED = 1, FAILED = 2, LOST = 3, TOO_LARGE = 4, SIGN_IN = 5;
	static final int DIALOG_ACTION = 1, DIALOG_ERROR = 2, DIALOG_CLEAR = 3;
	/**
	 * The order must follow the state values: index 0 is printed, 1 queued, up to 5 for sign-in.
	 */
	static final int[] STATE_TEXTS = {R.string.a_print_state_printed, R.string.a_print_state_queued, R.string.a_print_state_failed,
			R.string.a_print_state_lost, R.string.a_print_state_too_large, R.string.a_print_state_sign_in};

	Activity activity;
	/**
	 * The _id of the last tapped row, kept for the dialog callbacks that act on it.
	 */
	long selectedId;
	SimpleCursorAdapter adapter;
	View progress;

	/** 0 the states are being asked for, 1 they came. */
	final Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Dropped once the view is gone. Otherwise 0 shows the progress and 1 hides it, and
			// both swap in a fresh cursor, which closes the old one.
			if (getView() == null) {
				return true;
			}
			progress.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
			adapter.changeCursor(query());
			return true;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_state_list, container, false);
		progress = view.findViewById(R.id.state_progress);
		adapter = new SimpleCursorAdapter(activity, R.layout.fragment_print_task_item, query(),
				new String[] {"filename", "pages", "created", "state"},
				new int[] {R.id.task_name, R.id.print_pages, R.id.print_time, R.id.print_state}, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int column) {
				String name = cursor.getColumnName(column);
				if ("created".equals(name)) {
					((TextView) view).setText(DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(column))));
				} else if ("state".equals(name)) {
					int state = cursor.getInt(column);
					((TextView) view).setText(state == WAITING ? R.string.a_print_state_waiting : STATE_TEXTS[state]);
				} else {
					return false;
				}
				return true;
			}
		});
		ListView list = (ListView) view.findViewById(R.id.state_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		MenuItemList menuItems = new MenuItemList(activity);
		menuItems.add(new MenuItem2(0, getString(R.string.a_menu_refresh)));
		menuItems.add(new MenuItem2(1, getString(R.string.a_menu_clear_ended)));
		initMenu(activity, menuItems, new PrintStateMenuListener(this));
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
		// Each resume starts a state worker, so returning to the screen refreshes the list.
		new Thread(new PrintStateRunnable(this)).start();
	}

	@Override
	public void onDestroyView() {
		// Pending messages are dropped and the cursor is closed along with the view; a message
		// posted later is ignored by handleMessage once getView is null.
		handler.removeCallbacksAndMessages(null);
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	Cursor query() {
		// _id is needed by the cursor adapter and becomes the id given to onItemClick, and state
		// must stay at index 4, where onItemClick reads it.
		return activity.getContentResolver().query(PrintTaskColumns.contentUri,
				new String[] {"_id", "filename", "pages", "created", "state"}, null, null, "created DESC");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = adapter.getCursor();
		// The adapter's cursor is moved to the tapped row to read its state. Printed, queued and
		// waiting rows get the action list; failed, lost, too large and sign-in rows get the retry
		// dialog.
		cursor.moveToPosition(position);
		selectedId = id;
		int state = cursor.getInt(4);
		showDialog(state == PRINTED || state == QUEUED || state == WAITING ? DIALOG_ACTION : DIALOG_ERROR);
	}

	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		// The tag is "printstate" plus the id, e.g. "printstate3" for the clear dialog.
		dialog.show(getFragmentManager(), "printstate" + id);
	}

	/** The menu: 0 refresh, 1 clear the ended tasks (asked first). */
	void selectMenuItem(int position) {
		if (position == 0) {
			// Starts the same worker that onResume starts.
			new Thread(new PrintStateRunnable(this)).start();
		} else {
			showDialog(DIALOG_CLEAR);
		}
	}

	/** A task's actions: 0 print again, 1 delete. */
	void selectActionOption(int which) {
		if (which == 0) {
			reprint(selectedId);
		} else {
			// Deletes just the selected row, then requeries.
			activity.getContentResolver().delete(ContentUris.withAppendedId(PrintTaskColumns.contentUri, selectedId), null, null);
			handler.sendEmptyMessage(1);
		}
	}

	/** The clear dialog's OK: the ended tasks go. */
	void selectDialogOption(int which) {
		// Keeps only the waiting and queued rows, the ones still in progress; printed, failed,
		// lost, too large and sign-in rows are deleted.
		activity.getContentResolver().delete(PrintTaskColumns.contentUri, "state NOT IN (?, ?)",
				new String[] {String.valueOf(WAITING), String.valueOf(QUEUED)});
		handler.sendEmptyMessage(1);
	}

	/** A failed task's dialog: its positive button prints it again. */
	void selectErrorOption(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			reprint(selectedId);
		}
	}

	void reprint(final long id) {
		final Context context = activity.getApplicationContext();
		// The row goes back to waiting first, so the list shows it pending at once, and its tag is
		// left as it was. The worker reuses the stored PDF path, so no new PDF is built.
		setState(context.getContentResolver(), id, WAITING, null);
		handler.sendEmptyMessage(1);
		new Thread(new Runnable() {
			public void run() {
				printTask(context, id);
				handler.sendEmptyMessage(1);
			}
		}, "Reprint").start();
	}

	/**
	 * Only the given columns change; a null tag leaves the stored tag untouched.
	 */
	static void setState(ContentResolver resolver, long id, int state, String tag) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		if (tag != null) {
			values.put("tag", tag);
		}
		resolver.update(ContentUris.withAppendedId(PrintTaskColumns.contentUri, id), values, null, null);
	}

	/** Sends a task's PDF to its printer; a job in the queue is then followed by PrintQueryService. */
	static void printTask(Context context, long id) {
		ContentResolver resolver = context.getContentResolver();
		Cursor task = resolver.query(ContentUris.withAppendedId(PrintTaskColumns.contentUri, id),
				new String[] {"printer_id", "path"}, null, null, null);
		// A task row that no longer exists, e.g. one deleted in the meantime, ends the call with
		// no change.
		if (task == null || !task.moveToFirst()) {
			if (task != null) {
				task.close();
			}
			return;
		}
		String printerId = task.getString(0), path = task.getString(1);
		task.close();
		CloudPrintApi client = CloudPrintFactory.createClient(GoogleAuthUtil.getAccessToken(context, PrintFragment.SCOPE));
		int state;
		try {
			// 0 taken, 1 refused, 2 and 3 lost in a time out, 4 too large.
			int result = Logger.isFileExists(path) ? client.submitJob(printerId, path) : 1;
			// Result 0 becomes queued, 1 failed and 4 too large; any other value is lost, e.g. 3
			// becomes LOST.
			state = result == 0 ? QUEUED : result == 1 ? FAILED : result == 4 ? TOO_LARGE : LOST;
		} catch (TokenInvalidException e) {
			state = SIGN_IN;
		}
		Logger.info(TAG, "print task " + id + " state " + state);
		// The client's product name is saved as the row's tag, which updatePrintState later passes
		// to getJobStatus along with the printer id.
		setState(resolver, id, state, client.getProductName());
		if (state == QUEUED) {
			// Only a queued job starts the service that polls for its end.
			context.startService(new Intent(context, PrintQueryService.class));
		}
	}

	/** Asks cloud print after every queued job, by its printer and tag. */
	static void updatePrintState(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor tasks = resolver.query(PrintTaskColumns.contentUri, new String[] {"_id", "printer_id", "tag"}, "state = ?",
				new String[] {String.valueOf(QUEUED)}, null);
		CloudPrintApi client = CloudPrintFactory.createClient(GoogleAuthUtil.getAccessToken(context, PrintFragment.SCOPE));
		// A null cursor skips the loop. Statuses -1 and 1 leave the row queued, so a later call
		// asks again; a refused token marks only that row as sign-in, and the loop goes on.
		while (tasks != null && tasks.moveToNext()) {
			try {
				// 0 printed, 2 failed or not found, -1 still queued, 1 no answer.
				int status = client.getJobStatus(tasks.getString(1), tasks.getString(2));
				if (status == 0 || status == 2) {
					setState(resolver, tasks.getLong(0), status == 0 ? PRINTED : FAILED, null);
				}
			} catch (TokenInvalidException e) {
				setState(resolver, tasks.getLong(0), SIGN_IN, null);
			}
		}
		if (tasks != null) {
			tasks.close();
		}
	}

	public static void queryPrintState(PrintQueryService service) {
		// The public entry for PrintQueryService, which serves as the Context.
		updatePrintState(service);
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			PrintStateFragment fragment = (PrintStateFragment) getTargetFragment();
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity()).setTitle(R.string.a_print_title);
			switch (getArguments().getInt("id")) {
			case DIALOG_ACTION:
				builder.setAdapter(new PrintStateTextAdapter(fragment, new int[] {R.string.a_label_print_again, R.string.a_menu_delete}),
						new PrintStateActionListener(this));
				break;
			case DIALOG_ERROR:
				builder.setMessage(R.string.a_print_msg_failed)
						.setPositiveButton(R.string.a_label_retry, new PrintStateErrorListener(this))
						.setNegativeButton(R.string.cancel, new PrintStateNoopListener(this));
				break;
			// The default case covers DIALOG_CLEAR, whose positive button leads to
			// selectDialogOption.
			default:
				builder.setMessage(R.string.a_print_msg_clear)
						.setPositiveButton(R.string.ok, new PrintStateDialogSelectListener(this))
						.setNegativeButton(R.string.cancel, new PrintStateNoopListener(this));
			}
			return builder.create();
		}
	}
}
