/*
 * Asks the server, off the main thread and with the current locale tag, to reset the password of
 * the account passed as the first execute argument. On success it stores the returned uid, passes
 * it to the find-password screen, sets the result and closes the screen. Failures show a toast
 * chosen by error code, and every outcome is reported to LoginReporter.
 */
package com.pelrofen.tsapp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.settings.LoginReporter;
import com.pelrofen.settings.Logger;

class ResetPasswordTask extends AsyncTask<String, Integer, Integer> {
    String uid = null;

    final FindPasswordActivity activity;

    ResetPasswordTask(FindPasswordActivity activity) {
        this.activity = activity;
    }

    protected Integer resetPassword(String[] params) {
        try {
            String language = SyncUtil.getLocaleTag();
            // An API exception becomes its error code, and 0 means success.
            this.uid = ApiClient.resetPassword(params[0], language, "CamScanner");

            return 0;
        } catch (TianshuException e) {
            e.printStackTrace();
            Logger.debug("resetPassword", e);
            return e.getCode();
        }
    }

    protected void onPostExecute(Integer result) {
        onResetResult(result);
    }

    protected void onPreExecute() {
          // Dialog 200 is shown here and dismissed first in onResetResult, whatever the result.
          activity.showDialog(200);
    }

    protected void onResetResult(Integer result) {
        activity.dismissDialog(200);
        if (result == 0) {
            this.activity.goToCheckState(this.uid);
            // -1 is the value of Activity.RESULT_OK.
            activity.setResult(-1);
            activity.finish();
        } else if (result == 201) {
            Toast.makeText(this.activity, R.string.c_globat_email_not_reg, 1).show();
        } else if ((result == -101) || (result == -103) || (result == -102)) {
            Toast.makeText(this.activity, R.string.c_global_toast_network_error, 1).show();
        } else {
            Toast.makeText(this.activity, R.string.sending_email_fail, 1).show();
        }
        if (result != 0) {
            LoginReporter.reportErrorCode(this.activity.getApplicationContext(), 6, result);
        } else {
            LoginReporter.reportSuccessCode(this.activity.getApplicationContext(), 12);
        }
    }

    protected Integer doInBackground(String... params) {
        return resetPassword(params);
    }
}
