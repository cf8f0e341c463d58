package com.pelrofen.camscanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.pelrofen.billing.BuyListener;
import com.pelrofen.settings.Logger;

/**
 * The VIP purchase's go-between: screens bind to it and add a BuyListener through its binder;
 * BillingHelpActivity sends it the store's result (extra "BILLING_RESULT"), which it passes on to
 * the listeners. Only "BuyService.Success" counts as paid.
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
            boolean paid = "BuyService.Success".equals(result);
            for (int i = listeners.beginBroadcast() - 1; i >= 0; i--) {
                try {
                    listeners.getBroadcastItem(i).onBillFinish2(paid);
                } catch (RemoteException e) {
                    Logger.error("BuyVipService", "listener gone", e);
                }
            }
            listeners.finishBroadcast();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        listeners.kill();
        super.onDestroy();
    }
}
