/*
 * Off the UI thread, refreshes the VIP status and re-reads the login state, then posts
 * refreshAccountInfo to the UI thread. If either call throws, loggedIn keeps its earlier value and
 * the refresh still runs.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.tsapp.sync.SyncUtil;

class SyncAccountLoginThread extends Thread {
	final SyncAccountFragment fragment;

	SyncAccountLoginThread(SyncAccountFragment fragment, String name) {
		super(name);
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			SyncUtil.refreshVipStatus(fragment.activity);
			fragment.loggedIn = SyncUtil.isAccountLoggedIn(fragment.activity);
		} catch (Exception e) {
		}
		fragment.activity.runOnUiThread(new SyncAccountRefreshRunnable(this));
	}
}
