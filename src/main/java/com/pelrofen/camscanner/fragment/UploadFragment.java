/*
 * Lets the user send the host activity's document to one of the web storages that StorageFactory
 * offers, or share it on a social network. Each choice opens a MyDialogFragment, and the dialog's
 * listeners call back into this fragment. The state shared across those steps is target (the
 * chosen row), accountId and format: each is set by an earlier step and read by a later one. An
 * upload runs in this order: onItemClick, then the format dialog, then selectItem, then the
 * confirm dialog, then confirmUpload, then startUpload, which builds the files on a worker thread
 * and hands them to UploadServiceCallback. The fragment stays bound to the upload service from
 * onCreate until onDestroy.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.UploadFaxPrintActivity;
import com.pelrofen.camscanner.adapter.RecommendItem;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.service.UploadProgressCallback;
import com.pelrofen.camscanner.service.UploadUtils;
import com.pelrofen.pdfengine.PDF_Util;
import com.pelrofen.pdfengine.PDF_Util.OnPdfCreateListener;
import com.pelrofen.settings.Logger;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.weibo.WeiboAuth;
import com.pelrofen.webstorage.CloudStorage;
import com.pelrofen.webstorage.StorageFactory;
import com.pelrofen.webstorage.UploadFile;
import com.pelrofen.webstorage.WebStorageAccount;

import java.util.ArrayList;

/**
 * Sends the host's document to a web storage (as one PDF of the chosen pages, or as the page
 * images) through the upload service, or tells a social network about it (SnsShareTask).
 * The list holds each web storage the app has, then a row for the social networks.
 */
public class UploadFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Used as the log tag and as the name of the upload worker thread.
	 */
	static final String TAG = "UploadFragment";
	/**
	 * Passed to MyDialogFragment under the "id" argument and used in its fragment tag;
	 * DIALOG_SNS_ACCOUNT has no case of its own and is built by the default branch.
	 */
	static final int DIALOG_FORMAT = 301, DIALOG_CONFIRM = 302, DIALOG_NETWORK = 303, DIALOG_NOT_SIGNED_IN = 306,
			DIALOG_LOGIN = 307, DIALOG_SNS = 308, DIALOG_SNS_ACCOUNT = 309;
	/**
	 * SNS is above the storage types 0 to 5, so the social row never collides with a storage row;
	 * FACEBOOK + which turns a choice index into a type, e.g. index 1 gives 102, TWITTER.
	 */
	static final int SNS = 100, FACEBOOK = 101, TWITTER = 102, WEIBO = 103;
	/**
	 * Equal to the indices of the format dialog's items, because selectItem stores the chosen
	 * index as it is.
	 */
	static final int FORMAT_PDF = 0, FORMAT_JPG = 1;

	/**
	 * Set in onAttach, before onCreate uses it to bind the service.
	 */
	Activity activity;
	/** The chosen storage's account: its storage type, as the upload service reads it. */
	String accountId;
	/** The folder on the storage; null for its default. */
	String uploadDir;
	/** The Facebook client that a completed sign-in shares through. */
	com.d.a.b facebook;
	/**
	 * Filled in the same order as the list's titles, so a list position indexes this list
	 * directly.
	 */
	final ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
	/**
	 * Set by onItemClick or selectSns; the dialogs show its title, or an empty name while it is
	 * null.
	 */
	RecommendItem target;
	int format = FORMAT_PDF;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unbind in onDestroy.
		UploadUtils.bind(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.send_upload_detail, container, false);
		// onCreateView can run again for a new view; without the clear, rows would be added twice
		// and positions would no longer match.
		items.clear();
		// Only the types for which StorageFactory returns a storage become rows; type 3 gets its
		// own label, and the others get a label formatted with the type number.
		for (int type = 0; type < 6; type++) {
			if (StorageFactory.getInstance().getStorage(type, activity) != null) {
				items.add(new RecommendItem(type, type == 3 ? getString(R.string.a_label_evernote) : getString(R.string.a_label_web_storage, type)));
			}
		}
		// The social network row always comes last.
		items.add(new RecommendItem(SNS, getString(R.string.a_label_share_sns)));
		ArrayList<String> titles = new ArrayList<String>();
		for (RecommendItem item : items) {
			titles.add(item.title);
		}
		ListView list = (ListView) view.findViewById(R.id.upload_target_list);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.simple_list_item_1, android.R.id.text1, titles));
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		UploadUtils.unbind(activity);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes items directly, because the adapter's titles were built from items
		// in the same order.
		target = items.get(position);
		if (target.type == SNS) {
			showDialog(DIALOG_SNS);
		} else if (!UploadUtils.isAccountValid(activity, target.type)) {
			showDialog(DIALOG_NOT_SIGNED_IN);
		} else {
			// The account is the storage type as a decimal string, e.g. type 2 gives "2".
			accountId = String.valueOf(target.type);
			showDialog(DIALOG_FORMAT);
		}
	}

	/**
	 * Creates a new dialog on each call; setting the target fragment is what lets onCreateDialog
	 * reach this fragment's target and call it back. The tag is e.g. "upload301".
	 */
	void showDialog(int id) {
		MyDialogFragment dialog = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "upload" + id);
	}

	/** The format dialog's choice: PDF or the page images. */
	void selectItem(int which) {
		// which is 0 for PDF and 1 for images, as the format items are ordered.
		format = which;
		showDialog(DIALOG_CONFIRM);
	}

	void confirmUpload() {
		// Without a network, a retry dialog is shown instead of starting the upload.
		if (Logger.isNetworkAvailable(activity)) {
			startUpload();
		} else {
			showDialog(DIALOG_NETWORK);
		}
	}

	/**
	 * Makes the files on a worker thread (the PDF of the chosen pages, or their images), then, on
	 * the UI thread, hands them to UploadServiceCallback, which queues them.
	 */
	void startUpload() {
		// The host must be an UploadFaxPrintActivity; the document info is read here on the UI
		// thread, before the worker thread starts.
		final PadSendingDocInfo doc = ((UploadFaxPrintActivity) activity).getDocInfo();
		final UploadProgressCallback callback = new UploadServiceCallback(this);
		// The worker thread does its PDF and query work through the application context.
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<UploadFile> files = new ArrayList<UploadFile>();
				if (format == FORMAT_PDF) {
					// PDF progress is forwarded to the callback from this worker thread.
					String pdf = PDF_Util.createPdf(doc.docId, doc.pageIds, context, null, 2, new OnPdfCreateListener() {
						public void onStart(int pageCount) {
						}

						public void onProgress(int progress) {
							callback.onProgress(progress);
						}

						public void onFinish(int resultCode, String pdfPath) {
							Logger.debug(TAG, "pdf " + resultCode + " " + pdfPath);
						}
					});
					// A PDF is added only if its file exists; otherwise files stays empty, and the
					// callback still receives it with 100.
					if (Logger.isFileExists(pdf)) {
						UploadFile file = new UploadFile(doc.docId, doc.title, null, FORMAT_PDF);
						file.pdfPath = pdf;
						files.add(file);
					}
				} else {
					// Rows are sorted by page_num, so each pageIds entry is used as a zero-based
					// row position.
					Cursor pages = context.getContentResolver().query(ImageProvider.getPagesUri(doc.docId),
							new String[] {"_data"}, null, null, "page_num ASC");
					// With a null cursor the loop does not run and no image files are added.
					for (int i = 0; pages != null && i < doc.pageIds.length; i++) {
						if (pages.moveToPosition(doc.pageIds[i])) {
							// Files are named after the document title and the 1-based page
							// number, e.g. pageIds[i] = 0 gives "Title_1".
							files.add(new UploadFile(doc.docId, doc.title + "_" + (doc.pageIds[i] + 1), pages.getString(0), FORMAT_JPG));
							// Progress by pages done, e.g. 3 pages: 33, 66, 100.
							callback.onProgress((i + 1) * 100 / doc.pageIds.length);
						}
					}
					if (pages != null) {
						pages.close();
					}
				}
				// The finished list reaches the callback on the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.onFilesProgress(files, 100);
					}
				});
			}
		}, TAG).start();
	}

	void uploadFiles(Activity activity, ArrayList<UploadFile> files, String dir, WebStorageAccount account) {
		UploadUtils.uploadFiles(files, dir, account);
	}

	/** Signs in to the chosen storage: the storage's own sign-in page takes over. */
	void login() {
		// A null storage, or a login that returns false, leaves the user at this step; a true
		// result goes straight on to the format dialog.
		CloudStorage storage = UploadUtils.getCloudStorage(activity, target.type);
		if (storage != null && storage.login(0)) {
			accountId = String.valueOf(target.type);
			showDialog(DIALOG_FORMAT);
		}
	}

	/** The social network dialog's choice. */
	void selectSns(int which) {
		// The row's type is FACEBOOK plus the chosen index, and its title is the name at that
		// index.
		target = new RecommendItem(FACEBOOK + which, getResources().getStringArray(R.array.upload_sns_names)[which]);
		showDialog(DIALOG_SNS_ACCOUNT);
	}

	/** Signs in to the social network of item and shares there (0), or not (1). */
	void shareTo(RecommendItem item, int which) {
		// Only choice 0 shares; any other choice returns without signing in.
		if (which != 0) {
			return;
		}
		if (item.type == FACEBOOK) {
			// The new client is kept in facebook so the sign-in callback can share through it.
			facebook = new com.d.a.b();
			facebook.a(activity, new String[] {"publish_stream"}, new UploadFacebookCallback(this));
		} else if (item.type == TWITTER) {
			TwitterLogin twitter = new TwitterLogin();
			twitter.authorize(activity, 0, new UploadLoginCallback(this, twitter));
		} else {
			WeiboAuth weibo = new WeiboAuth();
			weibo.authorize(activity, 0, new UploadWeiboCallback(this, weibo));
		}
	}

	/**
	 * The static forms below make the same calls, taking the fragment as their first argument.
	 */
	static void showDialog(UploadFragment fragment, int id) {
		fragment.showDialog(id);
	}

	static void selectSns(UploadFragment fragment, int which) {
		fragment.selectSns(which);
	}

	static void shareTo(UploadFragment fragment, RecommendItem item, int which) {
		fragment.shareTo(item, which);
	}

	/**
	 * Builds whichever dialog its "id" argument names; showDialog sets this fragment as the
	 * dialog's target.
	 */
	public static class MyDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			UploadFragment fragment = (UploadFragment) getTargetFragment();
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			// The storage or social network name shown in titles and messages; empty when nothing
			// is chosen.
			String name = fragment.target == null ? "" : fragment.target.title;
			switch (getArguments().getInt("id")) {
			case DIALOG_FORMAT:
				builder.setTitle(R.string.a_title_upload_format).setItems(
						getResources().getStringArray(R.array.upload_formats), new UploadDialogSelectListener(this));
				break;
			case DIALOG_CONFIRM:
				// The message is filled with the page count, the document title and the chosen
				// name.
				PadSendingDocInfo doc = ((UploadFaxPrintActivity) getActivity()).getDocInfo();
				builder.setTitle(R.string.a_title_upload).setMessage(getString(R.string.a_msg_upload_confirm, doc.pageIds.length, doc.title, name))
						.setPositiveButton(R.string.ok, new UploadDialogConfirmListener(this))
						.setNegativeButton(R.string.cancel, null);
				break;
			case DIALOG_NETWORK:
				builder.setTitle(R.string.a_title_upload).setMessage(R.string.a_msg_upload_no_network)
						.setPositiveButton(R.string.a_label_retry, new UploadDialogRetryListener(this))
						.setNegativeButton(R.string.a_label_upload_later, new UploadDialogSkipListener(this));
				break;
			case DIALOG_NOT_SIGNED_IN:
				builder.setTitle(name).setMessage(getString(R.string.a_msg_upload_not_signed_in, name))
						.setPositiveButton(R.string.ok, new UploadDialogErrorListener(this));
				break;
			case DIALOG_LOGIN:
				builder.setTitle(name).setMessage(getString(R.string.a_msg_upload_login, name))
						.setPositiveButton(R.string.ok, new MyDialogLoginListener(fragment))
						.setNegativeButton(R.string.cancel, null);
				break;
			case DIALOG_SNS:
				builder.setTitle(R.string.a_label_share_sns).setItems(
						getResources().getStringArray(R.array.upload_sns_names), new UploadDialogItemClickListener(this));
				break;
			// Covers DIALOG_SNS_ACCOUNT and any other id: the actions for the chosen network,
			// whose index goes on to shareTo.
			default:
				builder.setTitle(name).setItems(getResources().getStringArray(R.array.upload_sns_actions),
						new UploadDialogAccountListener(this, fragment.target));
			}
			return builder.create();
		}
	}

	/**
	 * The OK button of the login dialog, which starts the storage sign-in.
	 */
	static class MyDialogLoginListener implements android.content.DialogInterface.OnClickListener {
		final UploadFragment fragment;

		MyDialogLoginListener(UploadFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(android.content.DialogInterface dialog, int which) {
			fragment.login();
		}
	}
}
