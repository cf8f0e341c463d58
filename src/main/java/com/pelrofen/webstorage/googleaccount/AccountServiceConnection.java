/*
 * Connects the Android service binding started by AccountServiceClient.bindToRefresh to the
 * refresh callback. Each connect and disconnect event is passed to AccountServiceClient along with
 * the callback that will receive the result.
 */
package com.pelrofen.webstorage.googleaccount;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.account.AccountServiceClient;
import com.pelrofen.account.RefreshCallback;
import com.pelrofen.webstorage.util.CloudServiceUtils;

class AccountServiceConnection implements ServiceConnection {
	private final RefreshCallback accountCallback;

	AccountServiceConnection(final RefreshCallback accountCallback) {
		this.accountCallback = accountCallback;
	}

	public void onServiceDisconnected(ComponentName name) {
		AccountServiceClient.onDisconnected(accountCallback);
		
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		// The callback is handed over only once the binding exists.
		AccountServiceClient.onConnected(accountCallback);
		CloudServiceUtils.logDebug("GoogleAuthUtil", "onServiceDisconnected ComponentName = "+name.getClass().getName());
	}
}
