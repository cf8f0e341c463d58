/*
 * Turns message codes, such as those posted by VerifyRunnable, into dialog and toast changes on
 * PayMainActivity. Code 5 shows dialog 5, and every other handled code first dismisses it. After
 * that, codes 1 and 3 show dialogs 1 and 3. Codes 10 and 11 show a timeout or no-network toast and
 * call goToActivate. Codes 12 and 13 only dismiss. Any other code is ignored.
 */
package com.pelrofen.payment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PayHandler extends Handler {

    final PayMainActivity activity;

    PayHandler(PayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            // 激活成功
            case 1:
                // Activity.dismissDialog throws when dialog 5 was never shown, so each dismiss is
                // wrapped and the exception is only printed.
                try {
                    activity.dismissDialog(5);
                    activity.showDialog(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 激活失败
            case 3:
                try {
                    activity.dismissDialog(5);
                    activity.showDialog(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                activity.showDialog(5);
                break;
            case 10:
                try {
                    activity.dismissDialog(5);
                    Toast.makeText(activity, R.string.time_out, Toast.LENGTH_LONG).show();
                    activity.goToActivate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    activity.dismissDialog(5);
                    Toast.makeText(activity, R.string.no_net, Toast.LENGTH_LONG).show();
                    activity.goToActivate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
            case 13:
                try {
                    activity.dismissDialog(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
