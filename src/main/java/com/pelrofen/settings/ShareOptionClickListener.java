/*
 * Handles the choice among three ways of sharing a set of documents. Option 0 shares by plain
 * link, the option at the index given as sel shares by secure link, and every other option shares
 * as PDF. Each choice is also recorded to ActionLogger and TrackerUtil with its own code.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;

class ShareOptionClickListener implements DialogInterface.OnClickListener {
    private final ArrayList items;
    private final int linkOptionIndex;
    private final Context context;
    private final ShareResultCallback resultCallback;
    private final Intent intent;
    private final boolean isPdfShare;

    ShareOptionClickListener(Context context, ArrayList items, int sel, boolean isPdf,
                             ShareResultCallback cb, Intent intent) {
        super();
        this.items = items;
        linkOptionIndex = sel;
        this.context = context;
        isPdfShare = isPdf;
        resultCallback = cb;
        this.intent = intent;
    }

    public void onClick(DialogInterface dialog1, int which) {
        // This test comes first, so if sel were 0 the secure-link branch could never run.
        if (which == 0) {
            Logger.shareByLink(context, items);
            ActionLogger.log(13701);
            TrackerUtil.sendEvent2(context, "MainMenuActivity", "Share doc by link", "Share doc by link", 13701L);
        } else if (which == linkOptionIndex) {
            ActionLogger.log(13703);
            TrackerUtil.sendEvent2(context, "MainMenuActivity", "Share doc by secure link", "Share doc by secure link", 13703L);
            // Without an active VIP status no secure link is made; instead an upgrade dialog
            // offers PurchaseVipClickListener, and its later button has no listener.
            if (SyncUtil.isVipActive(context)) {
                Logger.shareBySecureLink(context, items);
            } else {
                new AlertDialogBuilder(context).setTitle(R.string.a_global_title_tips)
                        .setMessage(R.string.a_msg_vip_share_secure_link)
                        .setPositiveButton(R.string.a_btn_upgrade_now, new PurchaseVipClickListener(this, context))
                        .setNegativeButton(R.string.a_global_btn_later, null).create().show();
            }
        } else {
            // The PDF path gets the stored isPdf flag, callback and intent; the last argument is
            // always false here.
            Logger.shareByPdf(isPdfShare, context, resultCallback, intent, false);
            ActionLogger.log(13702);
            TrackerUtil.sendEvent2(context, "MainMenuActivity", "Share doc by pdf", "Share doc by pdf", 13702L);
        }
    }
}
