/*
 * Service connection that hands one captured image to the background scan service. Once connected,
 * it queues a task with the session id and key plus the activity's image id, border and options,
 * and then unbinds right away.
 */
package com.pelrofen.camscanner;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.settings.Logger;

class SonyCaptureServiceConnection implements ServiceConnection {
	final SonyCaptureActivity activity;
	private final long sessionId;
	private final String sessionKey;

	SonyCaptureServiceConnection(SonyCaptureActivity activity, long sessionId, String sessionKey) {
		this.activity = activity;
		this.sessionId = sessionId;
		this.sessionKey = sessionKey;
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Only logged; nothing is queued or undone on disconnect.
		Logger.debug("SonyCaptureActivity", "onServiceDisconnected");
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		Logger.debug("SonyCaptureActivity", "onServiceConnected");
		BackScanUtils.addTask(sessionId, activity.scanImageId, sessionKey,
				activity.scanBorder, activity.scanOptions);
		BackScanUtils.unbind(activity.getApplicationContext());
	}
}
