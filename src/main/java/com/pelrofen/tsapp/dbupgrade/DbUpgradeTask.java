/*
 * Runs a supplied Upgrader on a background thread while a non-cancelable horizontal progress
 * dialog shows its progress. The upgrader reports through a ProgressReporter, which fills the
 * shared progress object and passes it back through publish. The dialog is built and shown in
 * onPreExecute, updated in onProgressUpdate and dismissed in onPostExecute.
 */
package com.pelrofen.tsapp.dbupgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.tsapp.LoginActivity;

public class DbUpgradeTask extends AsyncTask<Void, UpgradeProgress, Boolean> {
    private long userId;
    private Context context;    
    private ProgressDialog2 progressDialog;
    /**
     * When true, onPreExecute also starts LoginActivity right after showing the dialog.
     */
    private boolean showLogin = false;
    private Upgrader upgrader;
    
    public DbUpgradeTask(Context context, long userId, boolean showLogin, Upgrader upgrader) {
        this.context = context;
        this.userId = userId;
        this.progress = new UpgradeProgress();
        this.showLogin = showLogin;
        this.upgrader = upgrader;
    }
    
    /**
     * Field initializers run before the constructor body, so the reporter receives this task while
     * progress is still null; it only reads progress later, when the upgrader reports.
     */
    private ProgressListener listener = new ProgressReporter(this);
    
    UpgradeProgress progress;

    @Override
    protected Boolean doInBackground(Void... params) {
        // onPostExecute only closes the dialog and does not look at this result.
        return new Boolean(upgrader.upgrade(context, userId, listener));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog2(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog's scale stays fixed at 100 and the listener's total is not applied to it, so
        // reported current values are read as out of 100.
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setMessage(context.getString(R.string.a_msg_upgrade_db));
        // If show throws, the exception is printed and the task carries on without a visible
        // dialog.
        try {
            progressDialog.show();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        if(showLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            progressDialog.dismiss();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    protected void onProgressUpdate(UpgradeProgress... values) {
        super.onProgressUpdate(values);
        // Only the first value of each batch is shown; ProgressReporter always passes the same
        // shared object.
        progressDialog.setMessage(values[0].message);
        progressDialog.setProgress(values[0].progress);
    }

    // Gives the progress listener access to the protected publishProgress
    void publish(UpgradeProgress value) {
        publishProgress(value);
    }

}
