/*
 * Runnable that finishes the upgrade activity whenever a thread or handler runs it.
 */
package com.pelrofen.tsapp;

class FinishActivityRunnable implements Runnable {
	
	final AccountUpgradeLocalActivity activity;
	
	FinishActivityRunnable(AccountUpgradeLocalActivity activity){
		this.activity = activity;
	}
	
    @Override
	public void run() {
		activity.finish();
	}
    
}
