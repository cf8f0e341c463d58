/*
 * Gathers diagnostics in the background, then opens an email app addressed to the report address.
 * The constructor fixes the recipient and a subject tagged as full or free version, and
 * onPreExecute shows a non-cancelable spinner. doInBackground stores device info in logInfo,
 * writes locale, vendor, version and system details to the log, and, if requested, gets a zipped
 * log URI. onPostExecute builds the intent from that URI and dismisses the spinner.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.ShareDocument;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.DialogHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

class FeedbackEmailTask extends AsyncTask<ArrayList<String>, Boolean, Uri> {
    
    private final String recipient;
    private String subject;
    /**
     * Written in doInBackground and appended after the user's text in the email body.
     */
    private String logInfo = null;

    String userMessage;
    boolean includeLog;
    Context context;
    ProgressDialog2 progressDialog;
          
    public FeedbackEmailTask(String userMessage, boolean includeLog, Context ctx) {
        this.userMessage = userMessage;
        this.includeLog = includeLog;
        context = ctx;
        recipient = context.getString(R.string.report_email);
        subject = context.getString(R.string.report_subject);
        //adding vendor for default subject
        if (ScannerApplication.isFullVersion()) {
            this.subject += "(full version)";
        } else
            this.subject += "(free version)";
        
    }

    protected void onPreExecute() {
        // A failure to show the dialog is only printed; the later dismiss catches any Exception,
        // including the NullPointerException a missing dialog would cause.
        try {
            progressDialog = new com.pelrofen.app.ProgressDialog2(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.a_setting_get_log));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected Uri doInBackground(ArrayList<String>... params) {
        Uri logUri = null;
        logInfo = SettingUtil.getDeviceInfo(context);
        Logger.log("SettingUtil", logInfo);
        
        // This block only writes to the log; none of it is added to the email text.
        StringBuffer logBuffer = new StringBuffer(256);
        logBuffer.append( "\nLocale: " + Locale.getDefault().toString());

        String logStr = "\nVendor: " + AppConfig.vendor +
         " " + context.getPackageName();
        logStr += " Full: " + ScannerApplication.isFullVersion();
        logStr += " Pay: " + ScannerApplication.isPayVersion();
        logStr += "\nAlwaysFinishActivities: " + ShareDocument.getAlwaysFinishActivities(context.getContentResolver()) + "\n ";
        logBuffer.append( logStr + DialogHelper.getSystemInfo() );
        logBuffer.append( " isSandBox:" + (ScannerApplication.serverType == 0) );
        Logger.log("SettingUtil", logBuffer.toString() );

        Logger.logDeviceStatus(context);
        Logger.log("SettingUtil", TimeZone.getDefault().getDisplayName());
  
        // When includeLog is false, null is returned and the email goes out without an attachment.
        if (includeLog)
            logUri = DialogHelper.getLogZipUri();
        return logUri;
    }

    protected void onPostExecute(Uri logUri) {
        sendFeedbackEmail(logUri);
    }

    /**
     * With a log URI, builds ACTION_SEND of type application/zip, with the URI as EXTRA_STREAM and
     * the recipient in EXTRA_EMAIL; without one, ACTION_SENDTO with a mailto: URI addresses the
     * recipient. Both carry the subject and a body of userMessage, a blank line, then logInfo.
     */
    protected void sendFeedbackEmail(Uri logUri) {

        // Compose email
        Intent emailIntent = new Intent();
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, userMessage + "\n\n" + logInfo);
        if (logUri != null) {
            emailIntent.setAction(android.content.Intent.ACTION_SEND);
            emailIntent.setType("application/zip");
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, logUri);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipient });
        } else {
            emailIntent.setData(Uri.parse("mailto:" + recipient));
            emailIntent.setAction("android.intent.action.SENDTO");
        }
        // context must be an Activity; if no app handles the intent, ActivityNotFoundException is
        // only printed and nothing is shown to the user.
        try {
            ((Activity)context).startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
