/*
 * Dialog button handler that sends the task's activity to the login screen with the same account
 * name, whichever button fires it.
 */
package com.pelrofen.tsapp;

import android.content.DialogInterface;

class CheckOauthDialogClickListener implements
DialogInterface.OnClickListener {
	final CheckOauthAccountTask task;
	
	CheckOauthDialogClickListener(CheckOauthAccountTask task){
			
		this.task = task;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		task.activity.goToLogin(task.activity.accountName);
	}
}
