/*
 * Base activity that gives its subclasses shared progress and error dialogs and a server
 * error-code lookup. The show methods store the message, title and click listener in fields, then
 * call showDialog with id 1 for indeterminate progress, 2 for an error or 3 for a percentage bar.
 * onCreateDialog builds each managed dialog, and onPrepareDialog copies the current fields into it
 * before each show. The dialog strings survive recreation through the saved-instance bundle, and
 * the home button acts like back.
 */
package com.pelrofen.tsapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.purchase.PurchaseUtils;

public class BaseActivity extends ActionBarActivity
{
	/**
	 * Set only when dialog 3 is built, so onPrepareDialog can reset that dialog without casting.
	 */
	private ProgressDialog2 progressDialog;
	
	private String progressMessage;
	private String errorMessage = null;
	private String errorTitle = null;
	private DialogInterface.OnClickListener errorClickListener = null;
    /**
     * Picks the email or phone wording for code 206 in getErrorMessage; it defaults to email.
     */
    private boolean isEmailAccount = true;

    public void setEmailAccount(boolean isEmailAccount) {
        this.isEmailAccount = isEmailAccount;
    }

	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = new ProgressDialog2(this);
            ((ProgressDialog2) dialog).setCancelable(false);
            ((ProgressDialog2) dialog)
                    .setMessage(getString(R.string.a_dialog_msg_downloading));
            break;
        case 2:
            // Built with an empty message because onPrepareDialog sets the title, message and
            // button before each show.
            dialog = new AlertDialogBuilder(this).setTitle(R.string.a_dialog_title_error)
                    .setMessage("").setPositiveButton(R.string.ok, null)
                    .create();
            break;
        case 3:
            progressDialog = new ProgressDialog2(this);
            // horizontal progress bar
            progressDialog.setProgressStyle(1);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.a_dialog_msg_downloading));
            dialog = progressDialog;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// The id 2 branch casts to CustomAlertDialog, so the dialog that AlertDialogBuilder
		// creates must be of that type.
		if (id == 1)
		{
			((ProgressDialog2) dialog).setMessage(progressMessage);
		}
		else if (id == 2)
		{
			((CustomAlertDialog) dialog).setMessage(errorMessage);
			
			((CustomAlertDialog) dialog).setTitle(errorTitle);
			
			((CustomAlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), errorClickListener);
		}
		else if(id == 3)
		{
			progressDialog.setMessage(progressMessage);
			// Resets the bar to 0 so a reused dialog does not show the last progress.
			progressDialog.setProgress(0);
		}
	}
	
	protected void showProgressDialog(String message, boolean isIndeterminate)
	{
		progressMessage = message;
		// Indeterminate requests use dialog 1; the others use dialog 3 with its 0 to 100 bar.
		showDialog(isIndeterminate ? 1 : 3);
	}
	
	protected void showProgress(String message)
	{
		showProgressDialog(message, true);
	}
	
	protected void showErrorDialogWithListener(String title, String message, DialogInterface.OnClickListener onClickListener)
	{
		errorMessage = message;
		// A null title keeps the previous title, which is still null before the first titled
		// error.
		if (title != null)
		{
			errorTitle = title;
		}
		errorClickListener = onClickListener;
		showDialog(2);
	}
	
	protected void showErrorMessage(String message)
	{
		showErrorDialog(getString(R.string.dlg_title), message);
	}
	
	protected void showErrorDialog(String title, String message)
	{
		showErrorDialogWithListener(title, message, null);
	}
	
    public String getErrorMessage(int errCode) {
        // Unlisted codes, like -200, -100 and -99, give the network error text. Code 206, for
        // example, gives the email or phone mismatch text depending on isEmailAccount.
        String errMsg = getString(R.string.c_global_toast_network_error);
        switch (errCode) {
        case 500:
            errMsg = getString(R.string.c_sync_msg_server_unavail);
            break;
        case -200:
        case -100:
        case -99:
            errMsg = getString(R.string.c_global_toast_network_error);
            break;

        case 103:
            // 密码错误
            errMsg = getString(R.string.c_msg_pwd_error);
            break;

        case 201:
            // Email 之前未注册
            errMsg = getString(R.string.c_globat_email_not_reg);
            break;
        case 206:
            errMsg = isEmailAccount ? getString(R.string.msg_account_pwd_not_match)
                : getString(R.string.c_msg_phone_pwd_not_match);
            break;
        case 208:
            errMsg = getString(R.string.c_msg_old_pwd_error);
            break;
        case 222:
            // 客户端数量超过限制
            errMsg = getString(R.string.a_msg_login_too_many_client);
            break;

        case 202:
            // Email 之前已注册
            errMsg = getString(R.string.c_gmail_msg_email_login_conflict_error_1);
            break;

        case 205:
            // 账号被禁用
            errMsg = getString(R.string.c_msg_account_disable);
            break;
        case 203:
            // 用户未激活
            errMsg = getString(R.string.a_msg_account_not_activate);
            break;
        }
        return errMsg;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Restores the dialog strings so recreated dialogs show the same text; the click listener
        // is not restored.
        if (savedInstanceState != null)
        {
        	errorMessage = (String) savedInstanceState.get("error_message");
        	errorTitle = (String) savedInstanceState.get("error_title");
        	progressMessage = (String) savedInstanceState.get("progress_message");
        }
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        PurchaseUtils.setScreenOrientation(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("error_message", errorMessage);
		outState.putString("error_title", errorTitle);
		outState.putString("progress_message", progressMessage);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The home button acts like back and consumes the event; other items go to the superclass.
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
}
