/*
 * Runs the online license check for PayMainActivity and reports through message codes on
 * activity.handler. It posts 5 first, then queries with a 10 s connect and 5 s read timeout. It
 * sends 10 for a timeout, 11 for no network, and 1 when the reply passes verifyLicense. An empty
 * reply, OTHER, NO_TRADE, or a reply that fails verification all send 3.
 */
package com.pelrofen.payment;

import android.text.TextUtils;

class VerifyRunnable implements Runnable {

    final PayMainActivity activity;

    VerifyRunnable(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PaymentUtils.logInfo(PayMainActivity.logTag, "do online verify");
        activity.handler.sendEmptyMessage(5);
        final String result = PaymentUtils.queryProperty(PayMainActivity.deviceId,
                PaymentUtils.productId, 10000, 5000);
        PaymentUtils.logInfo(PayMainActivity.logTag, "response=" + result);
        // An empty reply is rejected before the marker checks; verifyLicense would also return
        // false for it.
        if (TextUtils.isEmpty(result)) {
            activity.handler.sendEmptyMessage(3);
        } else if (PaymentUtils.TIME_OUT.equals(result)) {
            activity.handler.sendEmptyMessage(10);
        } else if (PaymentUtils.NO_NET.equals(result)) {
            activity.handler.sendEmptyMessage(11);
        } else if (PaymentUtils.OTHER.equals(result)) {
            activity.handler.sendEmptyMessage(3);
        } else if (PaymentUtils.NO_TRADE.equals(result)) {
            activity.handler.sendEmptyMessage(3);
        } else if (PaymentUtils.verifyLicense(PayMainActivity.deviceId, PaymentUtils.productId, result, activity)) {
            PaymentUtils.logInfo(PayMainActivity.logTag, "activate success");
            activity.handler.sendEmptyMessage(1);
        } else {
            PaymentUtils.logInfo(PayMainActivity.logTag, "activate failed");
            activity.handler.sendEmptyMessage(3);
        }
    }
}
