package com.pelrofen.camscanner;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.service.ScanProgressCallbackStub;

/**
 * Queues the imported pictures with the back-scan service; once it has made (or given up) as many
 * pages, the pages' files go to the gallery and the service is let go.
 */
class BatchServiceConnection implements ServiceConnection {
	final BatchModeActivity activity;
	private int left;
	private final ScanProgressCallbackStub callback = new ScanProgressCallbackStub() {
		public void onProgress(long id, int progress) {
		}

		public void onPageComplete(long pageId, int pageNum, int pages) {
			pageDone();
		}

		public void onError(long id, int error) {
			pageDone();
		}
	};

	BatchServiceConnection(BatchModeActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		left = activity.items.size();
		BackScanUtils.registerListener(callback);
		for (BatchModeItem item : activity.items) {
			BackScanUtils.addTask(item.id, item.title, item.text, activity.autoTrim, activity.enhanceMode);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
	}

	private synchronized void pageDone() {
		if (--left == 0) {
			BackScanUtils.unregisterListener(callback);
			BackScanUtils.unbind(activity.context);
			activity.startImageRegister();
		}
	}
}
