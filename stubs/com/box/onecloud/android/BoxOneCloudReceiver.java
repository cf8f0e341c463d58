// Stands in for the Box OneCloud SDK's receiver: it hands each OneCloud broadcast, with the
// OneCloudData it carries, to one of the four callbacks a-d (obfuscated names), chosen by action.
package com.box.onecloud.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BoxOneCloudReceiver extends BroadcastReceiver {
    public static final String EXTRA_ONE_CLOUD_DATA = "com.box.onecloud.android.DATA";
    /** The actions that reach a, b, c and d, in that order. */
    public static final String[] ACTIONS = {"com.box.onecloud.android.A", "com.box.onecloud.android.B",
            "com.box.onecloud.android.C", "com.box.onecloud.android.D"};

    @Override
    public void onReceive(Context context, Intent intent) {
        OneCloudData data = intent.getParcelableExtra(EXTRA_ONE_CLOUD_DATA);
        String action = intent.getAction();
        if (ACTIONS[0].equals(action)) a(context, data);
        else if (ACTIONS[1].equals(action)) b(context, data);
        else if (ACTIONS[2].equals(action)) c(context, data);
        else if (ACTIONS[3].equals(action)) d(context, data);
    }

    public abstract void a(Context context, OneCloudData data);

    public abstract void b(Context context, OneCloudData data);

    public abstract void c(Context context, OneCloudData data);

    public abstract void d(Context context, OneCloudData data);
}
