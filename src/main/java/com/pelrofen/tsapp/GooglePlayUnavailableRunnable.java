/*
 * Shows a short toast saying Google Play is unavailable, using the application context of the
 * owner's upgrade activity.
 */
package com.pelrofen.tsapp;

import android.widget.Toast;

import com.pelrofen.camscanner.R;

class GooglePlayUnavailableRunnable implements Runnable {
   
	final GooglePlayCallback owner;
	
	GooglePlayUnavailableRunnable(GooglePlayCallback owner){
		
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Toast.makeText(owner.upgradeActivity.getApplicationContext(),
				R.string.msg_googleplay_unavailable,
				Toast.LENGTH_SHORT).show();
	}
}
