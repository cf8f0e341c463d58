/*
 * TransferListener that logs each connection event and, when a transfer finishes, advances
 * SyncTask's shared progressValue by progressStep, caps it at progressMax, then stores the value
 * in the SyncStatus and notifies the SyncListener.
 */
package com.pelrofen.tianshu.sync;

import com.pelrofen.api.ApiClient;
import com.pelrofen.api.TransferListener;

class ConnectProgressListener implements TransferListener {
	private final SyncStatus progress;
	private final SyncListener listener;

	ConnectProgressListener(SyncStatus progress, SyncListener listener) {
		this.progress = progress;
		this.listener = listener;
	}

	@Override
	public void onStart() {
		ApiClient.logInfo("onConnect");
	}

	@Override
	public void onProgress(int event, long rangeStart, long rangeEnd) {
		ApiClient.logInfo("onProgress " + event + "(" + rangeStart + "/"
				+ rangeEnd + ")");
	}

	@Override
	public void onFinish() {
		ApiClient.logInfo("onComplete");
		// The cap keeps repeated finishes from pushing the bar past the current phase limit.
		SyncTask.progressValue += SyncTask.progressStep;
		if (SyncTask.progressValue > SyncTask.progressMax)
			SyncTask.progressValue = SyncTask.progressMax;
		progress.setProgress(SyncTask.progressValue);
		listener.onProgress(progress);
	}

}
