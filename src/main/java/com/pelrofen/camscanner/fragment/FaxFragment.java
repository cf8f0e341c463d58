package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.FaxChargeActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.UploadFaxPrintActivity;
import com.pelrofen.camscanner.provider.FaxTaskColumns;
import com.pelrofen.pdfengine.PDF_Util;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Faxes the host's chosen pages: shows the fax page balance of the account (or of the device when
 * signed out) and the countries the fax service reaches. Sending needs a country, a number and a
 * balance of at least the page count; a short balance offers the fax page purchase instead. A sent
 * fax becomes a faxtask row, which FaxStateFragment shows while it goes out.
 */
public class FaxFragment extends Fragment {
	static final int ACTION_SEND = 104, DIALOG_CHARGE = 1, REQUEST_CHARGE = 105;
	/** The country rows of the picker: a hint first, then "name(code)" of the fax service's list. */
	static final ArrayList<String> countryItems = new ArrayList<String>();
	/** The fax service's country lists by language, as FaxUtil.getCountryList gives them. */
	static Bundle countryList;

	Activity activity;
	int faxBalance = -1;
	TextView balanceView;
	Spinner countrySpinner;
	EditText numberView;
	ArrayAdapter<String> countryAdapter;

	/** 0 asking, 1 balance known, 2 balance query failed, 3 country list fetched. */
	final Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				balanceView.setText(R.string.a_fax_msg_balance_querying);
			} else if (msg.what == 1) {
				balanceView.setText(getString(R.string.a_fax_msg_balance, faxBalance));
			} else if (msg.what == 2) {
				balanceView.setText(R.string.a_fax_msg_balance_failed);
			} else {
				ArrayList<String> list = countryList == null ? null : countryList.getStringArrayList(Locale.getDefault().getLanguage());
				if (list == null && countryList != null) {
					list = countryList.getStringArrayList("en");
				}
				if (list != null) {
					countryItems.subList(1, countryItems.size()).clear();
					countryItems.addAll(list);
					countryAdapter.notifyDataSetChanged();
				}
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
		View view = inflater.inflate(R.layout.send_fax_detail, container, false);
		if (countryItems.isEmpty()) {
			countryItems.add(getString(R.string.a_fax_label_choose_country));
		}
		balanceView = (TextView) view.findViewById(R.id.tv_fax_balance);
		numberView = (EditText) view.findViewById(R.id.etx_faxnumber);
		countrySpinner = (Spinner) view.findViewById(R.id.spin_country);
		countryAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, countryItems);
		countrySpinner.setAdapter(countryAdapter);
		((TextView) view.findViewById(R.id.fax_pages_info)).setText(getString(R.string.a_fax_msg_pages,
				((UploadFaxPrintActivity) activity).getDocInfo().pageIds.length));
		view.findViewById(R.id.btn_fax_send).setOnClickListener(new FaxStartClickListener(this));
		view.findViewById(R.id.fax_balance_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(new FaxQuotaRunnable(FaxFragment.this)).start();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		new Thread(new FaxQuotaRunnable(this)).start();
	}

	void performAction(int action) {
		if (action != ACTION_SEND) {
			return;
		}
		PadSendingDocInfo doc = ((UploadFaxPrintActivity) activity).getDocInfo();
		int country = countrySpinner.getSelectedItemPosition();
		String number = numberView.getText().toString().replaceAll("[^0-9]", "");
		if (country <= 0 || TextUtils.isEmpty(number)) {
			Toast.makeText(activity, R.string.a_fax_msg_number_needed, Toast.LENGTH_SHORT).show();
		} else if (doc.pageIds.length == 0) {
			Toast.makeText(activity, R.string.a_msg_no_page_chosen, Toast.LENGTH_SHORT).show();
		} else if (faxBalance < doc.pageIds.length) {
			showDialog(DIALOG_CHARGE);
		} else {
			String item = countryItems.get(country);
			String code = item.substring(item.lastIndexOf('(') + 1, item.length() - 1);
			sendFax(doc, "+" + code + number);
		}
	}

	/** The task row (waiting), then, on a worker, its PDF and the fax itself. */
	void sendFax(final PadSendingDocInfo doc, String number) {
		final Context context = activity.getApplicationContext();
		ContentValues values = new ContentValues();
		values.put("filename", doc.title);
		values.put("faxnumber", number);
		values.put("pages", doc.pageIds.length);
		values.put("created", System.currentTimeMillis());
		values.put("state", -1);
		values.put("account", account(context));
		final long taskId = ContentUris.parseId(context.getContentResolver().insert(FaxTaskColumns.contentUri, values));
		faxBalance -= doc.pageIds.length;
		((UploadFaxPrintActivity) activity).showState(UploadFaxPrintActivity.TYPE_FAX_STATE, taskId);
		new Thread(new Runnable() {
			public void run() {
				ContentValues path = new ContentValues();
				path.put("path", PDF_Util.createPdf(doc.docId, doc.pageIds, context, null, 2, null));
				context.getContentResolver().update(ContentUris.withAppendedId(FaxTaskColumns.contentUri, taskId), path, null, null);
				FaxStateFragment.sendTask(context, taskId);
			}
		}, "FaxSend").start();
	}

	/** The id the fax balance belongs to: the account's when signed in, else the device's. */
	static String account(Context context) {
		return String.valueOf(SyncUtil.isAccountLoggedIn(context) ? SyncUtil.getAccountUid(context) : ScannerApplication.deviceId);
	}

	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "fax" + id);
	}

	/** The short-balance dialog's OK: the fax page purchase. */
	void onConfirmDialog() {
		startActivityForResult(new Intent(activity, FaxChargeActivity.class).putExtra("fax_balance", faxBalance), REQUEST_CHARGE);
	}

	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			FaxFragment fragment = (FaxFragment) getTargetFragment();
			int pages = ((UploadFaxPrintActivity) getActivity()).getDocInfo().pageIds.length;
			return new AlertDialogBuilder(getActivity()).setTitle(R.string.a_fax_title_charge)
					.setMessage(getString(R.string.a_fax_msg_balance_short, Math.max(fragment.faxBalance, 0), pages))
					.setPositiveButton(R.string.ok, new FaxDialogConfirmListener(this, fragment))
					.setNegativeButton(R.string.cancel, null).create();
		}
	}
}
