package com.pelrofen.payment;

/** Off the main thread: asks whether the device holds a licence, then goes on on the main thread. */
class PreVerifyTask implements Runnable {
    final PreVerifyActivity activity;

    PreVerifyTask(PreVerifyActivity activity) {
        this.activity = activity;
    }

    public void run() {
        boolean licensed = PaymentUtils.queryAndCheckLicense(activity.getApplicationContext());
        activity.runOnUiThread(new PreVerifyResultRunnable(activity, licensed));
    }
}
