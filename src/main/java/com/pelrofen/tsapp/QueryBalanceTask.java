/*
 * Looks up the account's fax page balance on a background thread and shows it in a preference
 * summary. setActivity and setPreference must be called before execute: the background query needs
 * the activity for the account uid, and the UI steps do nothing while either is missing or the
 * activity is finishing.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.Preference;

import com.pelrofen.camscanner.R;
import com.pelrofen.fax.FaxUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

public class QueryBalanceTask extends AsyncTask<Void, Void, Integer> {

	private Preference preference;
	private Activity activity;
	
	@Override
	protected Integer doInBackground(Void... params) {
		return queryBalance(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showBalance(result);
	}

	public void setPreference(Preference preference){
		this.preference=preference;
	}
	
	public void setActivity(Activity activity){
		this.activity=activity;
	}

	/**
	 * Uses the uid of the account signed in on the given activity; a negative return value is
	 * treated as failure by showBalance.
	 */
	protected Integer queryBalance(Void... params) {
		return FaxUtil.queryFaxBalance(SyncUtil.getAccountUid(activity));		
	}

	@Override
	protected void onPreExecute() {
		if(activity!=null && !activity.isFinishing() && preference!=null){
			preference.setSummary(R.string.a_fax_msg_query_balance);
		}
	}	
	
	protected void showBalance(Integer balance) {
		if(activity!=null && !activity.isFinishing() && preference!=null){
			// Zero or more is shown as a page count, for example 12 gives the a_msg_page_number
			// text filled with 12; any negative value shows the failure message.
			if(balance>=0){
				 preference.setSummary(activity.getString(R.string.a_msg_page_number, balance));
			}else{
			     preference.setSummary(R.string.a_fax_msg_query_failure);
			}
		}
	}
}
