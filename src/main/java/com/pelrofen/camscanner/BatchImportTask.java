/*
 * Runs in three stages that share state held on the activity. First, on the UI thread, a progress
 * dialog that cannot be cancelled is shown. Then, in the background, the document is resolved and
 * every shared image is copied into its own raw file, with one progress step for each image. Last,
 * back on the UI thread, the dialog is closed, the scan service is bound and the document is
 * opened. The activity's docId, docUri, pendingPath, items and progressDialog are all read or
 * written across these stages.
 */
package com.pelrofen.camscanner;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.pelrofen.api.CompactUuid;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.settings.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies the shared images into the raw folder, each the picture of a page to be, for the
 * document named (a new one, in the tag named, when none is); then the back-scan service takes
 * them and the document opens.
 */
class BatchImportTask extends AsyncTask<ArrayList<Parcelable>, Integer, Boolean> {
	final BatchModeActivity activity;

	BatchImportTask(BatchModeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog2(activity);
		activity.progressDialog.setProgressStyle(ProgressDialog2.STYLE_HORIZONTAL);
		// Progress is published as i + 1 for every list entry, including failed ones, so a full
		// bar means fileCount entries were handled.
		activity.progressDialog.setMax(activity.fileCount);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(ArrayList<Parcelable>... lists) {
		// A negative docId means there is no document yet; the new one is tagged only when tagId
		// is positive.
		if (activity.docId < 0) {
			activity.docId = ContentUris.parseId(Logger.createDoc(activity.context, Logger.getNewDocTitle(activity.context)));
			if (activity.tagId > 0) {
				ContentValues values = new ContentValues();
				values.put("document_id", activity.docId);
				values.put("tag_id", activity.tagId);
				activity.context.getContentResolver().insert(DocumentTagUris.contentUri, values);
			}
		}
		// docUri is set here so that onPostExecute can open it later.
		activity.docUri = ContentUris.withAppendedId(DocUris.contentUri, activity.docId);
		ArrayList<Parcelable> list = lists[0];
		for (int i = 0; i < list.size(); i++) {
			String name = CompactUuid.newCompactId();
			activity.pendingPath = Logger.buildRawDataPath(name + ".jpg");
			try (InputStream in = activity.context.getContentResolver().openInputStream((Uri) list.get(i));
					OutputStream out = new FileOutputStream(activity.pendingPath)) {
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream, which ends the copy.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				// An item is added only after its whole file is copied; its page number is i + 1,
				// so if the second of three images fails, pages 1 and 3 remain.
				activity.items.add(new BatchModeItem(activity, activity.docId, activity.pendingPath, name, true, i + 1));
			} catch (IOException | RuntimeException e) {
				// A failed entry is logged and skipped, and the loop goes on to the next one.
				Logger.warn(activity.TAG, "import " + list.get(i), e);
			}
			publishProgress(i + 1);
		}
		return !activity.items.isEmpty();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		activity.progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean imported) {
		activity.progressDialog.dismiss();
		// With nothing imported, the service is not bound and the activity just finishes.
		if (imported) {
			activity.bindScanService();
			if (activity.goToDoc) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, activity.docUri)
						.setClassName(activity, "com.pelrofen.camscanner.DocumentActivity"));
			}
		}
		activity.finish();
	}
}
