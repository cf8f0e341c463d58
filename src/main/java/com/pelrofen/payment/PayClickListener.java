/*
 * Pay button handler for AlipayPadFragment. Payment starts only when AlipayOrderTask has already
 * stored an order in payHelper and alipay.checkAvailable passes; otherwise the click does nothing.
 */
package com.pelrofen.payment;

import android.view.View;

class PayClickListener implements View.OnClickListener {

    final AlipayPadFragment fragment;

    PayClickListener(AlipayPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.payHelper != null && fragment.payActivity.alipay.checkAvailable(fragment.payActivity)) {
            fragment.payActivity.alipay.pay(fragment.payHelper, fragment.payActivity);
        }
    }
}
