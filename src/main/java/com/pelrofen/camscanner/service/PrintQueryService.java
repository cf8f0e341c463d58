package com.pelrofen.camscanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * Asks cloud print how the jobs of the print tasks are going, on its own thread
 * (PrintQueryHandler), and stops when done. queryState: 0 idle, 1 asking, 2 done.
 */
public class PrintQueryService extends Service {
	int queryState;
	PrintQueryHandler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("PrintQueryService");
		thread.start();
		handler = new PrintQueryHandler(this, thread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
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
