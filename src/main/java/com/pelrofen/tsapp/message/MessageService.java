/*
 * Android service that keeps the shared MessageThread worker running and wakes it on start
 * requests. onCreate stops the service when there is no usable network or the account does not
 * allow sync. setAccount and setMessageStore must be called before the service is created, because
 * onCreate and canSync read the static account.
 */
package com.pelrofen.tsapp.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.AccountCallback;

public class MessageService extends Service {
	static AccountCallback account = null;
	static MessageStore messageStore;
	MessageThread messageThread;

	/**
	 * The callback is stored here and passed on to MessageThread, so both classes read the same
	 * account.
	 */
	public static void setAccount(AccountCallback acc) {
		account = acc;
		MessageThread.setAccount(acc);
	}

	public static void setMessageStore(MessageStore storeSp) {
		messageStore = storeSp;
		MessageThread.setMessageStore(storeSp);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("MessageService", "onCreate");
		// getInstance creates and starts the thread on its first call; wakeUp then lets it run a
		// round.
		messageThread = MessageThread.getInstance(getApplicationContext());
		messageThread.wakeUp();
		// The wake-up comes before this check, so the worker still holds a pending wake-up when
		// the service stops itself.
		if (!canSync() || !account.isSyncAllowed()) {
			this.stopSelf();
		}

	}

	@Override
	public void onDestroy() {
		Logger.debug("MessageService", "onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * True only for a connected active network whose type is WIFI when the account is wifi-only;
	 * for example, a connected mobile network with wifi-only set gives false.
	 */
	private boolean canSync() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (currentNetworkInfo != null && currentNetworkInfo.isConnected()) {
			if (account.isSyncOnWifiOnly() && currentNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if (null != intent) {
			action = intent.getAction();
		}

		Logger.debug("MessageService", "onStartCommand action=" + action);
		messageThread = MessageThread.getInstance(getApplicationContext());

		// The service itself keeps running after a STOP request.
		if ("com.pelrofen.camscanner.STOP".equals(action)) {
			// stop sync on a separate thread
			StopSyncThread stopSyncThread = new StopSyncThread(this, "stopSync");
			stopSyncThread.start();
		} else if ("com.pelrofen.camscanner.SEND_MSG".equals(action)) {
			// nothing to do for send requests
		} else if ("com.pelrofen.camscanner_NET_STATE_CHANGE".equals(action)
				|| "com.pelrofen.camscanner.QUERY_MSG".equals(action)) {
			// Network changes, query requests, other actions and a null intent all just wake the
			// worker.
			messageThread.wakeUp();
		} else {
			messageThread.wakeUp();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
