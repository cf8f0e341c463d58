package com.pelrofen.camscanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Asks the fax service how the faxes of the given fax tasks (extra "task_ids", the faxtask rows)
 * are going, on its own thread (FaxQueryHandler), and stops when done. queryState: 0 idle, 1
 * asking, 2 done.
 */
public class FaxQueryService extends Service {
	int queryState;
	final ArrayList<Long> taskList = new ArrayList<Long>();
	FaxQueryHandler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("FaxQueryService");
		thread.start();
		handler = new FaxQueryHandler(this, thread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long[] ids = intent == null ? null : intent.getLongArrayExtra("task_ids");
		synchronized (handler) {
			for (int i = 0; ids != null && i < ids.length; i++) {
				if (!taskList.contains(ids[i])) {
					taskList.add(ids[i]);
				}
			}
		}
		handler.sendEmptyMessage(0);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
