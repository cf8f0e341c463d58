/*
 * Runs the code exchange off the main thread. The progress dialog is shown first, then
 * saveTokenFromCode runs in the background with the activity's scope. Afterwards the dialog is
 * dismissed and the activity finishes with RESULT_OK.
 */
package com.pelrofen.webstorage.googleaccount;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelrofen.webstorage.util.CloudServiceUtils;

class TokenFetchTask extends AsyncTask<String, Integer, Void> {
	final GoogleAuthActivity activity;
	  TokenFetchTask(GoogleAuthActivity activity) {
		  super();
		  this.activity = activity;
	  }
	  protected Void doInBackground(String ...params) {
		  CloudServiceUtils.logVerbose("GoogleAuthActivity","MyTask doInBackground");
		  GoogleAuthUtil.saveTokenFromCode(params[0], activity, activity.scope);
	    return null;
	  }
	   @Override
	  protected void onPreExecute() {
		   try {
		       // The dialog calls are wrapped so that a window which can no longer show or dismiss
		       // them does not crash the task.
		       activity.progressDialog.show();
		   } catch (Exception e) {
		       e.printStackTrace();
		   }		   
	  }

	  @Override
	  protected void onPostExecute(Void result) {
		  try {
		       activity.progressDialog.dismiss();
		   } catch (Exception e) {
		       e.printStackTrace();
		   }
		  activity.setResult(Activity.RESULT_OK);
		  activity.finish();
	  }

}
