package com.pelrofen.tsapp;

import com.pelrofen.tianshu.sync.SyncListener;

import java.util.ArrayList;

/**
 * The account and settings that the sync engine (SyncService, SyncManager) and the message poller
 * (MessageService, MessageThread) read, and what they report back to the app.
 */
public interface AccountCallback {

	void saveSyncTime(long time);

	void notifyReLogin();

	boolean isSyncOnWifiOnly();

	boolean isSyncAllowed();

	boolean isNetworkUnavailable();

	String getClientId();

	String getAppIdWithEdition();

	/** The sign-in site of an OAuth account, null for an email or phone account. */
	String getAccountType();

	String getAccountSnsToken();

	String getPassword();

	String getAccount();

	void doWorkAfterSync(SyncListener listener, ArrayList<SyncProgressListener> listeners);

	long getSyncLocalVersion();

	/** Whether the device has room for what a sync writes. */
	boolean hasEnoughSpace();

	/** The server no longer takes the account: sync goes off until the user logs in again. */
	void turnOffSync();
}
