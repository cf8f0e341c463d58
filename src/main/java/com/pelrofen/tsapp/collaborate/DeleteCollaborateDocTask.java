/*
 * Removes the current account's collaboration on one document through
 * CollaborateUtil.deleteCollaborateDocPermission. A non-cancelable progress dialog shows while the
 * work runs, followed by a success or failure toast. The constructor does its setup on the calling
 * thread: it reads the account uid and the document's collaboration token, then looks up the
 * matching collaborators row for the account name and area code. The per-entry arrays are parallel
 * and indexed together by doInBackground; here each holds a single entry.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.settings.Logger;
import com.pelrofen.tianshu.error.TianshuServerException;
import com.pelrofen.tsapp.sync.SyncUtil;

public class DeleteCollaborateDocTask extends AsyncTask<Void, Void, Boolean>
{
    private long[] docIds;
    private String[] accounts;
    private String[] userIds;
    private String[] areaCodes;
    private Context context;
    private ProgressDialog2 progressDialog;
    /**
     * Set when the row lookup gives no cursor or no row. doInBackground then returns false without
     * calling the server.
     */
    private boolean initError = false;

    public DeleteCollaborateDocTask(Context context, long docId)
    {
        this.context = context;
        this.docIds = new long[] { docId };
        String userId = SyncUtil.getAccountUid(context);
        this.userIds = new String[] { userId };
        String docToken = CollaborateUtil.getCollaborateToken(context, docId);
        Logger.log("DeleteCollaborateDocTask", "init uid = " + userId + " docToken = " + docToken);
        // Only the first matching row is used. Columns 1 and 2 are co_account_name and
        // phone_area_code in the projection listed here.
        Cursor c = context.getContentResolver().query(CollaboratorsColumns.contentUri,
                new String[] { "account_uid", "co_account_name", "phone_area_code", "doc_co_token" },
                "doc_co_token=? AND account_uid=?",
                new String[] { docToken, userId }, null);

        if (c != null)
        {
            Logger.log("DeleteCollaborateDocTask", "init c.getCount() = " + c.getCount());
            if (c.moveToFirst())
            {
                this.accounts = new String[] { c.getString(1) };
                this.areaCodes = new String[] { c.getString(2) };
            }
            else
            {
                initError = true;
            }
            c.close();
        }
        else
        {
            initError = true;
        }
    }
    
    @Override
    protected Boolean doInBackground(Void... params)
    {
        Logger.log("DeleteCollaborateDocTask", "doInBackground initError = " + initError);
        // Any missing setup makes the task report failure, which shows the failure toast.
        if (initError || this.accounts == null || this.areaCodes == null || this.docIds == null)
        {
            return false;
        }
        int len = this.docIds.length;
        boolean result = true;
        for (int i = 0; i < len; i++)
        {
            try
            {
                // The &= keeps result false once any entry reports failure. A
                // TianshuServerException is logged and sets result to false.
                result &= CollaborateUtil.deleteCollaborateDocPermission(context, docIds[i], accounts[i], userIds[i], areaCodes[i]);
            }
            catch (TianshuServerException e)
            {
                Logger.logException("DeleteCollaborateDocTask", e);
                result = false;
            }
        }
        Logger.log("DeleteCollaborateDocTask", "doInBackground result = " + result + " len = " + len);
        return result;
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        showResult(result);
    }
    
    /**
     * onPostExecute only forwards here. This method dismisses the dialog if it is showing, clears
     * initError and picks the toast from result.
     */
    protected void showResult(Boolean result)
    {
        super.onPostExecute(result);
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
        this.initError = false;
        if (result)
        {
            Toast.makeText(this.context, R.string.a_msg_delete_collaborator_doc_success, Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(this.context, R.string.a_msg_delete_collaborator_doc_fail, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    protected void onPreExecute()
    {
        // The dialog is created on first use; onPreExecute runs on the UI thread, where a dialog
        // may be built and shown.
        if (this.progressDialog == null)
        {
            this.progressDialog = new ProgressDialog2(this.context);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(0);
        }
        this.progressDialog.show();
    }
}
