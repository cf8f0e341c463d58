/*
 * Dialog button handler that shares the activity's orderSubject as plain text, then finishes
 * PayMainActivity. The text is productName, the ac_code label, a colon and the subject, and the
 * subject line is the title_alipay_dealed string.
 */
package com.pelrofen.payment;

import android.content.DialogInterface;
import android.content.Intent;

class ShareClickListener implements DialogInterface.OnClickListener {

    final PayMainActivity activity;

    ShareClickListener(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String subject = PaymentUtils.productName +
                activity.getString(R.string.ac_code) + ":" + activity.orderSubject;
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.title_alipay_dealed));
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        intent.setType("text/plain");
        activity.startActivity(intent);
        // finish runs right after startActivity returns, so the share target opens while this
        // activity closes.
        activity.finish();
    }
}
