package com.pelrofen.payment;

/** Opens the purchase screen unless the device holds a licence. */
class PreVerifyResultRunnable implements Runnable {
    final PreVerifyActivity activity;
    final boolean licensed;

    PreVerifyResultRunnable(PreVerifyActivity activity, boolean licensed) {
        this.activity = activity;
        this.licensed = licensed;
    }

    public void run() {
        activity.openPurchase(licensed);
    }
}
