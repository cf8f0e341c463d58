package com.pelrofen.camscanner;

import android.app.Activity;
import android.os.Bundle;

import com.pelrofen.tsapp.sync.SyncUtil;

/**
 * Opened by a tap on a sync notification (SyncManager.showSyncError). "storagelimit" shows the
 * storage-limit dialog, whose buttons go on to the main menu or the purchase and finish this
 * screen; "resyncnotification" runs the sync again.
 */
public class SyncErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("com.pelrofen.camscanner.storagelimit".equals(getIntent().getAction())) {
			SyncUtil.showStorageLimitDialog(this);
		} else {
			SyncUtil.cancelNotification(this, R.layout.sync_progress);
			SyncUtil.startSyncAction(this, "com.pelrofen.camscanner_SYNC_MANUNAL");
			finish();
		}
	}
}
