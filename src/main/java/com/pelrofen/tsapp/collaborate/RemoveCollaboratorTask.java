/*
 * Removes one collaborator's permission on listControl's doc off the UI thread. The progress
 * dialog shows before the work starts and is dismissed when it ends. Only the first
 * CollaboratorItem passed in is used. A server exception is logged and counts as failure. On
 * success a toast shows and the collaborator limit is refreshed; on failure only a failure toast
 * shows.
 */
package com.pelrofen.tsapp.collaborate;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.tianshu.error.TianshuServerException;

class RemoveCollaboratorTask
    extends AsyncTask<CollaboratorItem, Integer, Boolean>
{
    final CollaborateListControl listControl;
    
    RemoveCollaboratorTask(CollaborateListControl collaboratelistcontrol)
    {
        
        listControl = collaboratelistcontrol;
    }
    
    protected void onPreExecute()
    {
        listControl.progressDialog.show();
    }
    
    protected Boolean doInBackground(CollaboratorItem params[])
    {
        boolean flag;
        try
        {
            flag =
                CollaborateUtil.deleteCollaborateDocPermission(
                    listControl.activity, listControl.docId, params[0].account,
                    params[0].uid, params[0].areaCode);
        }
        catch(TianshuServerException e)
        {
            Logger.error("CollaborateListControl", e);
            flag = false;
        }
        
        return flag;
    }
    
    protected void onPostExecute(Boolean result)
    {
        // A failure while dismissing the dialog is logged, so the result toast still shows.
        try
        {
            listControl.progressDialog.dismiss();
        }
        catch(Exception e)
        {
            Logger.error("CollaborateListControl", e);
        }
        if(result.booleanValue())
        {
            Toast
                .makeText(listControl.activity,
                    R.string.a_msg_remove_collaborator_success,
                    Toast.LENGTH_LONG).show();
            listControl.refreshCollaboratorLimit();
        }
        else
        {
            Toast
                .makeText(listControl.activity,
                    R.string.a_msg_remove_collaborator_fail,
                    Toast.LENGTH_LONG).show();
        }
    }
}
