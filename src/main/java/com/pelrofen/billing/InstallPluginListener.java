/*
 * Dialog button handler that copies and launches the bundled billing installer, using the Context
 * and request code captured when it was built.
 */
package com.pelrofen.billing;

import android.content.Context;
import android.content.DialogInterface;

class InstallPluginListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final int requestCode;

    InstallPluginListener(Context context2, int requestCode2) {
        this.context = context2;
        this.requestCode = requestCode2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The boolean from installPlugin is discarded, so a failed launch has no further effect
        // here.
        BillingUtil.installPlugin(this.context, this.requestCode);
    }
}
