/*
 * Lets the user pick a printer of their cloud print account and send the host activity's chosen
 * pages to it. onResume calls loadPrinters, which reads the stored access token, shows a sign-in
 * button when there is none and otherwise searches for printers on a worker thread that reports
 * back through the handler. Dialogs are MyDialogFragment instances that find this fragment as
 * their target and read its printers and chosen printer. confirmPrint writes a waiting task row,
 * switches the host to the state screen, then builds the PDF and submits the job on a worker,
 * leaving later updates to PrintStateFragment.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.UploadFaxPrintActivity;
import com.pelrofen.camscanner.provider.PrintTaskColumns;
import com.pelrofen.cloudprint.CloudPrintFactory;
import com.pelrofen.cloudprint.Printer;
import com.pelrofen.cloudprint.TokenInvalidException;
import com.pelrofen.pdfengine.PDF_Util;
import com.pelrofen.webstorage.googleaccount.GoogleAuthUtil;

import java.util.ArrayList;

/**
 * Prints the host's chosen pages on a printer of the user's cloud print account: signs in to the
 * account when there is no token, lists its printers, and once one is chosen and the print
 * confirmed, makes a printtask row that PrintStateFragment follows.
 */
public class PrintFragment extends Fragment {
	/**
	 * The scope the token is read and cleared under; PrintStateFragment reads the token with the
	 * same scope, so both screens share one stored token.
	 */
	static final String SCOPE = "https://www.googleapis.com/auth/cloudprint";
	/**
	 * Dialog ids, passed to MyDialogFragment as its "id" argument and used in its tag.
	 */
	static final int DIALOG_PRINTERS = 1, DIALOG_CONFIRM = 2, DIALOG_NO_PRINTER = 3, DIALOG_OPTIONS = 4;
	static final int REQUEST_AUTH = 201;

	Activity activity;
	/**
	 * Written by the search thread before it posts message 0 and read on the UI thread afterwards;
	 * null until a search succeeds and again after signing out.
	 */
	ArrayList<Printer> printers;
	Printer printer;
	TextView printerView;

	/** 0 the printers came, 1 the account's token was refused. */
	final Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Results can land after the fragment has left its activity, and are then ignored.
			// Message 0 with a null or empty list means the account has no printer, so the
			// add-printer dialog opens.
			if (!isAdded()) {
				return true;
			} else if (msg.what == 1) {
				getView().findViewById(R.id.print_login).setVisibility(View.VISIBLE);
				printerView.setText(R.string.a_print_msg_login);
			} else if (printers == null || printers.isEmpty()) {
				printerView.setText(R.string.a_print_msg_no_printer);
				showDialog(DIALOG_NO_PRINTER);
			} else {
				printerView.setText(R.string.a_print_label_choose_printer);
			}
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
		View view = inflater.inflate(R.layout.print_main, container, false);
		printerView = (TextView) view.findViewById(R.id.printer_name);
		printerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (printers != null && !printers.isEmpty()) {
					showDialog(DIALOG_PRINTERS);
				}
			}
		});
		view.findViewById(R.id.button_printing).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With a printer chosen the print is confirmed; otherwise the list is offered
				// first, and with no printers the tap does nothing.
				if (printer != null) {
					showDialog(DIALOG_CONFIRM);
				} else if (printers != null && !printers.isEmpty()) {
					showDialog(DIALOG_PRINTERS);
				}
			}
		});
		view.findViewById(R.id.print_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoogleAuthUtil.startAuthForResult(PrintFragment.this, 0, SCOPE, REQUEST_AUTH);
			}
		});
		view.findViewById(R.id.print_menu_help).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_OPTIONS);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a token gained or a printer added while away is picked up.
		loadPrinters();
	}

	/** The account's printers, asked for on a worker; with no token the sign-in is offered. */
	void loadPrinters() {
		// A missing or empty token stops here with the sign-in button shown; a present token hides
		// it and starts the search.
		final String token = GoogleAuthUtil.getAccessToken(activity, SCOPE);
		getView().findViewById(R.id.print_login).setVisibility(TextUtils.isEmpty(token) ? View.VISIBLE : View.GONE);
		if (TextUtils.isEmpty(token)) {
			printerView.setText(R.string.a_print_msg_login);
			return;
		}
		printerView.setText(R.string.a_print_msg_searching);
		new Thread(new Runnable() {
			public void run() {
				try {
					// printers is assigned before the message so the handler sees the new list. A
					// refused token is cleared so the next load offers sign-in, and message 1
					// shows the button now.
					printers = CloudPrintFactory.createClient(token).searchPrinters();
					handler.sendEmptyMessage(0);
				} catch (TokenInvalidException e) {
					GoogleAuthUtil.clearToken(activity, SCOPE);
					handler.sendEmptyMessage(1);
				}
			}
		}, "PrinterSearch").start();
	}

	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		// The tag is "print" plus the id, e.g. "print2" for the confirm dialog.
		dialog.show(getFragmentManager(), "print" + id);
	}

	void selectPrinter(int which) {
		// which must be an index into printers; choosing goes straight on to confirmation.
		printer = printers.get(which);
		printerView.setText(printer.getName());
		showDialog(DIALOG_CONFIRM);
	}

	/** The options dialog: 0 the cloud print help page, 1 sign out of the print account. */
	void selectOption(int which) {
		if (which == 0) {
			openSettings();
		} else {
			// Signing out drops the token, the list and the choice, then reloads, which finds no
			// token and shows the sign-in button.
			GoogleAuthUtil.clearToken(activity, SCOPE);
			printers = null;
			printer = null;
			loadPrinters();
		}
	}

	/** The cloud print page, where printers are added to the account. */
	void openSettings() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.a_print_settings_url))));
	}

	/** The task row (waiting), then, on a worker, its PDF and the print job. */
	void confirmPrint() {
		// The host must be an UploadFaxPrintActivity; its doc info supplies the title, document id
		// and page ids.
		final PadSendingDocInfo doc = ((UploadFaxPrintActivity) activity).getDocInfo();
		final Context context = activity.getApplicationContext();
		ContentValues values = new ContentValues();
		values.put("filename", doc.title);
		values.put("pages", doc.pageIds.length);
		values.put("created", System.currentTimeMillis());
		values.put("state", PrintStateFragment.WAITING);
		values.put("printer_id", printer.getId());
		// The row is inserted first, in the waiting state and with the printer's id, so the state
		// screen can list it at once; the id parsed from the insert URI ties the worker's updates
		// to this row.
		final long taskId = ContentUris.parseId(context.getContentResolver().insert(PrintTaskColumns.contentUri, values));
		((UploadFaxPrintActivity) activity).showState(UploadFaxPrintActivity.TYPE_PRINT_STATE, taskId);
		new Thread(new Runnable() {
			public void run() {
				ContentValues path = new ContentValues();
				// The PDF is built off the UI thread and its path stored on the row before
				// printTask reads printer_id and path back from it.
				path.put("path", PDF_Util.createPdf(doc.docId, doc.pageIds, context, null, 2, null));
				context.getContentResolver().update(ContentUris.withAppendedId(PrintTaskColumns.contentUri, taskId), path, null, null);
				PrintStateFragment.printTask(context, taskId);
			}
		}, "Print").start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The sign-in result is consumed without further work; returning to the fragment runs
		// onResume, which reloads with whatever token is then stored.
		if (requestCode != REQUEST_AUTH) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			PrintFragment fragment = (PrintFragment) getTargetFragment();
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			switch (getArguments().getInt("id")) {
			case DIALOG_PRINTERS:
				// Names are listed in printers order, so an item's index is also its index in
				// printers.
				String[] names = new String[fragment.printers.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = fragment.printers.get(i).getName();
				}
				builder.setTitle(R.string.a_print_label_choose_printer).setItems(names, new PrintItemListener(this));
				break;
			case DIALOG_CONFIRM:
				PadSendingDocInfo doc = ((UploadFaxPrintActivity) getActivity()).getDocInfo();
				builder.setTitle(R.string.a_print_title).setMessage(getString(R.string.a_print_msg_confirm, doc.pageIds.length,
						doc.title, fragment.printer.getName()))
						.setPositiveButton(R.string.ok, new PrintConfirmListener(this))
						.setNegativeButton(R.string.cancel, new PrintCancelListener(fragment));
				break;
			case DIALOG_NO_PRINTER:
				builder.setTitle(R.string.a_print_title).setMessage(R.string.a_print_msg_add_printer)
						.setPositiveButton(R.string.ok, new PrintSettingsListener(this))
						.setNegativeButton(R.string.cancel, new PrintNoopListener(this));
				break;
			// Covers DIALOG_OPTIONS: the print_options array, whose positions selectOption reads.
			default:
				builder.setTitle(R.string.a_print_title).setItems(getResources().getStringArray(R.array.print_options),
						new PrintOptionListener(this));
			}
			return builder.create();
		}
	}
}
