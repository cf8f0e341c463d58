/*
 * Positive-button handler of the VIP upgrade dialog built by ShareOptionClickListener. It records
 * code 13610 both as a tracker event and through ActionLogger, then starts the purchase flow via
 * DialogHelper.startPurchase. The parent listener is only stored.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class PurchaseVipClickListener implements DialogInterface.OnClickListener {
    final ShareOptionClickListener parent;
    private final Context context;

    PurchaseVipClickListener(ShareOptionClickListener shareOptionClickListener, Context context) {
        super();
        parent = shareOptionClickListener;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        TrackerUtil.sendEvent2(context, "ShareSecureLink", "Button Action", "Purchase vip", 13610L);
        ActionLogger.log(13610);
        DialogHelper.startPurchase(context);
    }
}
