/*
 * Purchase listener that is also a Binder; it refreshes VIP state after a successful purchase and
 * ignores start events.
 */
package com.pelrofen.billing;

import android.content.Context;

import com.pelrofen.settings.Logger;

public class BillFinishListener extends BuyListenerStub {
    Context context;

    public BillFinishListener(Context context2) {
        this.context = context2;
    }

    @Override // com.pelrofen.billing.BuyListenerStub, com.pelrofen.billing.BuyListener
    public void onBillFinish2(boolean ok) {
        Logger.log("BillingUtil", "onBillFinish() " + ok);
        // A purchase that fails only logs, and VIP state is refreshed only when ok is true.
        if (ok) {
            BillingUtil.refreshVipState(this.context);
        }
    }

    @Override // com.pelrofen.billing.BuyListenerStub, com.pelrofen.billing.BuyListener
    public void onBillStart(boolean ok) {
    }
}
