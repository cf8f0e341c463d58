/*
 * Reacts to a connectivity broadcast by reading its NetworkInfo extra. When the extra reports a
 * connection, it starts the sync and message services and runs the app-start update check.
 * Broadcasts without that extra are ignored.
 */
package com.pelrofen.tsapp.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrofen.camscanner.util.UpdateChecker;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.message.MessageService;

public class ConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) {
            Logger.debug("ConnectReceiver", "onReceive action=" + action + " isConnect=" + networkInfo.isConnected());
            if (networkInfo.isConnected()) {
                // The services are started only for a logged-in account. Both get the same
                // network-change action, which SyncService uses to re-read the network type and
                // decide whether a pending sync can run.
                if (SyncUtil.isAccountLoggedIn(context)) {
                    Intent i = new Intent(context, SyncService.class);
                    i.setAction("com.pelrofen.camscanner_NET_STATE_CHANGE");
                    context.startService(i);

                    Intent i2 = new Intent(context, MessageService.class);
                    i2.setAction("com.pelrofen.camscanner_NET_STATE_CHANGE");
                    context.startService(i2);
                }
            }

            // The update check runs on every connected broadcast, whether or not an account is
            // logged in.
            if (networkInfo.isConnected()) {
                Logger.debug("ConnectReceiver", "ConnectReceiver comunicateOnAppStartInThread");
                UpdateChecker.communicateOnAppStart(context, false);
            }
        }
    }
}
