// Stands in for the Alipay payment library's payer (see PayInterface) on a device where the Alipay
// plugin app is not installed: checkAvailable offers to install the plugin from the app's assets
// and answers false. With the plugin present, pay has the order signed by the app's server and the
// plugin answers unpaid (no payment is ever made here).
package com.pelrofen.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PayResultHandler {
    static final String PLUGIN_PACKAGE = "com.alipay.android.app";
    final PayInterface payInterface;

    public PayResultHandler(PayInterface payInterface) {
        this.payInterface = payInterface;
    }

    public boolean checkAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (context instanceof Activity)
                new AlertDialog.Builder(context).setIcon(payInterface.getMessageResId(1))
                        .setTitle(payInterface.getMessageResId(2)).setMessage(payInterface.getMessageResId(3))
                        .setPositiveButton(payInterface.getMessageResId(4), new InstallListener(this, context))
                        .setNegativeButton(payInterface.getMessageResId(5), null).show();
            return false;
        }
    }

    /** The dialog's install button copies the plugin out of the assets and opens its installer. */
    static class InstallListener implements DialogInterface.OnClickListener {
        final PayResultHandler handler;
        final Context context;

        InstallListener(PayResultHandler handler, Context context) {
            this.handler = handler;
            this.context = context;
        }

        public void onClick(DialogInterface dialog, int which) {
            handler.install(context);
        }
    }

    void install(Context context) {
        File apk = new File(context.getCacheDir(), payInterface.getPluginName());
        try (InputStream in = context.getAssets().open(payInterface.getPluginName());
             FileOutputStream out = new FileOutputStream(apk)) {
            in.transferTo(out);
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                    "application/vnd.android.package-archive"));
        } catch (Exception e) {
            payInterface.onAuthFailed2(3);
        }
    }

    public void pay(PayOrder order, Activity activity) {
        if (!checkAvailable(activity))
            return;
        PayInterface app = order.payInterface != null ? order.payInterface : payInterface;
        if (app.sign(order.orderInfo(app), "RSA") == null) {
            app.onAuthFailed2(1);
            return;
        }
        app.onPayComplete2(false, null);
    }
}
