/*
 * Runs online activation for ActivateFragment on its own thread and reports through one message to
 * the fragment's handler. It first posts 5, then queries the server with a 10 s connect and 5 s
 * read timeout. A timeout sends 4 and no network sends 6. The OTHER and NO_TRADE markers, and any
 * reply that fails verifyLicense, send 3. A reply that verifies sends 2.
 */
package com.pelrofen.payment;

class OnlineActivateThread extends Thread {

    final ActivateFragment fragment;

    OnlineActivateThread(ActivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.sendEmptyMessage(5);
        PaymentUtils.logInfo("ActivateFragment", "do online activation");
        final String response = PaymentUtils.queryProperty(ActivateFragment.deviceId,
                PaymentUtils.productId, 10000, 5000);
        PaymentUtils.logInfo("ActivateFragment", "response=" + response);
        // The marker strings are checked before verification, because any other reply is treated
        // as license text.
        if (PaymentUtils.TIME_OUT.equals(response)) {
            fragment.handler.sendEmptyMessage(4);
        } else if (PaymentUtils.NO_NET.equals(response)) {
            fragment.handler.sendEmptyMessage(6);
        } else if (PaymentUtils.OTHER.equals(response)) {
            fragment.handler.sendEmptyMessage(3);
        } else if (PaymentUtils.NO_TRADE.equals(response)) {
            fragment.handler.sendEmptyMessage(3);
        } else if (PaymentUtils.verifyLicense(ActivateFragment.deviceId,
                PaymentUtils.productId, response, fragment.activity)) {
            PaymentUtils.logInfo("ActivateFragment", "activate success");
            fragment.handler.sendEmptyMessage(2);
        } else {
            PaymentUtils.logInfo("ActivateFragment", "activate failed");
            fragment.handler.sendEmptyMessage(3);
        }
    }
}
