/*
 * Regenerates PDFs in the background for every document whose state is 1 or whose stored _data
 * file no longer exists, while a non-cancelable progress dialog tracks the work. doInBackground
 * first collects those documents, then rebuilds each with createPdf option 0, which writes the new
 * path and state 0 back to the row. Progress is split into 5 for the query, 25 for the scan and 70
 * for rebuilding.
 */
package com.pelrofen.pdfengine;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;

public class UpdatePdfTask extends AsyncTask<Void, Integer, Boolean> {
    static final String TAG = "UpdatePdfTask";
    final int step_create = 70;
    final int step_find = 25;
    final int step_qury = 5;
    Context mContext;
    ProgressDialog2 mUpdatePdfDlg;
    /**
     * Running percentage, written on the worker thread by the two steps and read by
     * onProgressUpdate.
     */
    int progress;

    public UpdatePdfTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        // Failures here are printed and the task still runs.
        try {
            this.mUpdatePdfDlg = new ProgressDialog2(this.mContext);
            this.mUpdatePdfDlg.setMessage(this.mContext.getString(R.string.a_setting_title_update_pdf));
            this.mUpdatePdfDlg.setProgressStyle(1);
            this.mUpdatePdfDlg.setCancelable(false);
            this.mUpdatePdfDlg.setProgress(0);
            this.mUpdatePdfDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            this.mUpdatePdfDlg.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast is shown whatever the result.
        Toast.makeText(this.mContext, R.string.a_setting_msg_update_pdf_finish, 0).show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Shows the published value.
        this.mUpdatePdfDlg.setProgress(values[0].intValue());
        Logger.debug(TAG, "onProgressUpdate progress=" + values[0]);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Scanning runs first so the rebuild step knows the count that sizes its progress
        // increments.
        return Boolean.valueOf(updatePDF(findUpdatedDocs()));
    }

    private ArrayList<Long> findUpdatedDocs() {
        ArrayList<Long> docIds = new ArrayList<>();
        Cursor cursor = this.mContext.getContentResolver().query(DocUris.contentUri, new String[]{"_id", "state", "_data"}, null, null, null);
        this.progress = 5;
        publishProgress(new Integer[]{Integer.valueOf(this.progress)});
        if (cursor == null || cursor.getCount() <= 0) {
            publishProgress(new Integer[]{Integer.valueOf(30)});
        } else {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                long doc_id = cursor.getLong(0);
                int state = cursor.getInt(1);
                String jpg_path = cursor.getString(2);
                // A document is queued when its state is 1 or its _data path no longer exists.
                if (state == 1 || !Logger.isFileExists(jpg_path)) {
                    docIds.add(Long.valueOf(doc_id));
                }
                // Each row adds its rounded share of 25. Example: 3 documents add round(8.33) = 8
                // each, 24 in total, so progress reaches 29.
                this.progress += Math.round(25.0f / ((float) count));
                publishProgress(new Integer[]{Integer.valueOf(this.progress)});
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return docIds;
    }

    private boolean updatePDF(ArrayList<Long> docIds) {
        // With nothing to rebuild, it returns false.
        if (docIds == null || docIds.size() <= 0) {
            publishProgress(new Integer[]{Integer.valueOf(100)});
            return false;
        }
        for (Long docId : docIds) {
            // A null page means every page, a null path means no old file is deleted, and with no
            // listener the result codes are discarded.
            PDF_Util.createPdf(docId.longValue(), null, this.mContext, null, 0, null);
            // Example: 4 documents add round(17.5) = 18 each, and the final publish of 100
            // follows.
            this.progress += Math.round(70.0f / ((float) docIds.size()));
            publishProgress(new Integer[]{Integer.valueOf(this.progress)});
        }
        publishProgress(new Integer[]{Integer.valueOf(100)});
        return true;
    }
}
