/*
 * Contract passed to PaymentUtils.startPreVerify that provides device and user ids, checks a
 * normalised license string, and receives the activation outcome.
 */
package com.pelrofen.payment;

import android.content.Context;

public interface PaymentVerifier {

    String getDeviceId();
    String getUserId();

    boolean verify(String deviceId, String userId, String license, Context context);

    void onActivateResult(Context context, boolean success);
}
