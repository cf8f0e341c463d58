/*
 * Dialog button handler that records a purchase event with the tracker and with the action log,
 * both under the same 13608 id. It then starts the purchase flow and finishes its context, which
 * must therefore be an Activity.
 */
package com.pelrofen.tsapp.sync;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class PurchaseVipClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    PurchaseVipClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TrackerUtil.sendEvent2(context
                , "SettingActivity Phone"
                , "Setting Action"
                , "Purchase vip"
                , 13608L);
        ActionLogger.log(13608);
        DialogHelper.startPurchase(context);
        ((Activity) context).finish();
    }
}
