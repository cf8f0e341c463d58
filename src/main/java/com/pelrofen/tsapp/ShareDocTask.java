package com.pelrofen.tsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelrofen.api.ApiClient;
import com.pelrofen.api.CloudSession;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;

/**
 * Asynchronous share documents via shared link. Including creating shared link
 * and ready to share.
 * 
 */
public class ShareDocTask extends AsyncTask<ArrayList<String>, Void, String> {

	/** documents selected to share */
	private ArrayList<String> docIds;

	/** context used for showing progress and sharing */
	private Context context;

	/** show progress during creating shared link */
	private ProgressDialog2 progressDialog;

	/** synced share url for the document */
	private String shareUrl;

	/** whether need create share link, or just get pdf/jpg + link as sharing */
	private boolean withLink;

	/** when create a shared link, set a title explicitly */
	private String title;

	/**
	 * Plain share: no shared link is requested and no title is set.
	 */
	public ShareDocTask(Context context, ArrayList<String> docIds) {
		this.context = context;
		this.docIds = docIds;
		this.withLink = false;
		this.title = null;
	}

	public ShareDocTask(Context context, ArrayList<String> docIds,
			String title, boolean withLink) {
		this.context = context;
		this.docIds = docIds;
		this.withLink = withLink;
		this.title = title;
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

	@Override
	protected String doInBackground(ArrayList<String>... params) {
		// Assumes a session exists; there is no null check.
		CloudSession cloudSession = ApiClient.getSession();
		// 1 asks the server to create a shared link, 0 does not.
		int api_flag = withLink ? 1 : 0;
		String url = SyncUtil.getDocShareLink(context,
				cloudSession.getSyncUrl(), docIds, ApiClient.getToken(),
				0, ScannerApplication.clientType, api_flag,
				title);
		// Without a link, the PDF share links replace the URL, but only when the first call
		// returned a non-empty URL.
		if (!withLink && !TextUtils.isEmpty(url)) {
			url = SyncUtil.getDocPdfShareLinks(context, docIds);
		}
		return url;
	}

	@Override
	protected void onPostExecute(String url) {
		dismissProgress();
		shareUrl = url;
		// An empty or null URL shares nothing and shows no message. The dialog is still dismissed
		// first.
		if (!TextUtils.isEmpty(url)) {
			// The format string must take the URL as its only argument.
			String content = String.format(
					context.getString(R.string.a_global_share_doc_url_content),
					url);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					context.getString(R.string.a_global_share_link_subject));
			context.startActivity(intent);
		}
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog2(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user waits until the link is ready.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(context
					.getString(R.string.a_global_msg_loading));
		}
		progressDialog.show();
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			try {
				// Dismiss can throw once the context's window is gone. The error is only printed.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
