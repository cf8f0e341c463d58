package com.pelrofen.camscanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.pelrofen.billing.BuyListener;
import com.pelrofen.settings.Logger;

/**
 * The VIP purchase service (action com.pelrofen.camscanner.buyservice): clients add a BuyListener
 * through its binder (BillingUtil), and the purchase screen (BillingHelpActivity) starts it with
 * the extra BILLING_RESULT, BuyService.Success or BuyService.Failed, which every listener hears.
 */
public class BuyVipService extends Service {
	final RemoteCallbackList<BuyListener> listeners = new RemoteCallbackList<BuyListener>();

	@Override
	public IBinder onBind(Intent intent) {
		return new BuyVipBinder(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String result = intent == null ? null : intent.getStringExtra("BILLING_RESULT");
		if (result != null) {
			boolean ok = "BuyService.Success".equals(result);
			Logger.log("BuyVipService", "billing result " + result);
			synchronized (listeners) {
				for (int i = listeners.beginBroadcast() - 1; i >= 0; i--) {
					try {
						listeners.getBroadcastItem(i).onBillFinish2(ok);
					} catch (RemoteException e) {
						Logger.log("BuyVipService", e);
					}
				}
				listeners.finishBroadcast();
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		listeners.kill();
		super.onDestroy();
	}
}
