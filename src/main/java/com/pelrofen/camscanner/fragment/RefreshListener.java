/*
 * Handles pull-to-refresh on the share screen. It starts CollaborateRefreshThread only when there
 * is a network, a logged-in account and a collaborate token, and in every case it ends the refresh
 * animation.
 */
package com.pelrofen.camscanner.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.PullToRefreshListener;
import com.pelrofen.view.PullToRefreshView;

class RefreshListener implements PullToRefreshListener {
	final ShareDocFragment fragment;

	RefreshListener(ShareDocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullRefresh(PullToRefreshView view) {
		if (!Logger.isNetworkAvailable(fragment.activity.getApplicationContext())) {
			Toast.makeText(fragment.activity, R.string.a_global_msg_network_not_available, Toast.LENGTH_SHORT).show();
		} else if (!SyncUtil.isAccountLoggedIn(fragment.activity)) {
			Logger.warn("ShareDocFragment", "create ShareDocFragment but not login");
		} else if (!TextUtils.isEmpty(fragment.collaborateToken)) {
			new CollaborateRefreshThread(this).start();
		}
		// The token alone decides how the spinner stops. With a token it stops after one second
		// through StopRefreshRunnable, even when no sync was started; without one it stops at
		// once.
		if (!TextUtils.isEmpty(fragment.collaborateToken)) {
			fragment.refreshView.postDelayed(new StopRefreshRunnable(this), 1000L);
		} else {
			fragment.refreshView.onRefreshComplete();
		}
	}
}
