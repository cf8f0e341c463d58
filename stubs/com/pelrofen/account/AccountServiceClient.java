// Stands in for the client of the outside account app's token service. That app is not here: the
// "binding" connects on the main looper, as a real bind would, and the service then answers every
// refresh with an error, since it holds no account.
package com.pelrofen.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

public class AccountServiceClient {
    public static final int ERROR_NO_ACCOUNT = 1;

    public static void bindToRefresh(final Context context, String scope, String token,
                                     final ServiceConnection connection) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                connection.onServiceConnected(new ComponentName(context, AccountServiceClient.class), null);
            }
        });
    }

    public static void unbindFromService(Context context) {
    }

    public static void onConnected(RefreshCallback callback) {
        callback.onRefreshError(ERROR_NO_ACCOUNT);
    }

    public static void onDisconnected(RefreshCallback callback) {
    }
}
