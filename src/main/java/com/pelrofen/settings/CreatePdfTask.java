/*
 * Creates PDFs off the UI thread for a list of documents while a progress dialog is shown.
 * onPreExecute shows a non-cancelable dialog. doInBackground hands the list given to execute to
 * createPdfs, which fills pdfPath on each item that Logger.needCreatePdf flags. onPostExecute then
 * calls onPdfsCreated, which dismisses the dialog and passes the same, now updated, list to the
 * callback. The items field carries that list from the background thread to the UI thread.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pelrofen.camscanner.R;
import com.pelrofen.datastruct.DocumentListItem;
import com.pelrofen.pdfengine.PDF_Util;

import java.util.ArrayList;

public class CreatePdfTask extends AsyncTask {
    private ArrayList<DocumentListItem> items;
    private ProgressDialog progressDialog;
    private CreatePdfCallback callback;
    private Activity activity;

    protected Object doInBackground(Object... params) {
        // The first execute argument must be an ArrayList of DocumentListItem; any further
        // arguments are ignored.
        return createPdfs((ArrayList<DocumentListItem>) params[0]);
    }

    protected void onPostExecute(Object result) {
        onPdfsCreated((Boolean) result);
    }

    /**
     * 回调完成动作
     *
     * @param act
     * @param p3 完成后的回调
     */
    public CreatePdfTask(Activity act, CreatePdfCallback p3) {
        callback = p3;
        activity = act;
    }

    protected Boolean createPdfs(ArrayList<DocumentListItem>... datas) {
        items = datas[0];
        for (int i = 0, count = items.size(); i < count; ++i) {
            DocumentListItem dlt = items.get(i);
            if (Logger.needCreatePdf(activity, dlt.getDocId())) {
                //需要创建PDF
                dlt.pdfPath = PDF_Util.createPdf(dlt.getDocId(), null, activity, null, 0, null);
                Logger.log("CreatePdfTask", "new path = " + dlt.pdfPath);
                items.set(i, dlt);
            }
        }
        // The result is always null, and onPdfsCreated does not read it.
        return null;
    }

    protected void onPdfsCreated(Boolean createPdf) {
        try {
            // A dismissal failure is only printed, so the callback below still runs.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onPdfCreated(items);
        }
    }

    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(0);
        progressDialog.setMessage(activity.getString(R.string.dialog_processing_title));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
