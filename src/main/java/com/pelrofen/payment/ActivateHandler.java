package com.pelrofen.payment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the steps of OnlineActivateThread: 5 start, 2 success, 3 failure, 4 time out, 6 no net.
 */
class ActivateHandler extends Handler {

    final ActivateFragment fragment;

    ActivateHandler(ActivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5) {
            fragment.showDialog(0);
            return;
        }
        fragment.dismissDialog(0);
        switch (msg.what) {
            case 2:
                fragment.showDialog(2);
                break;
            case 3:
                fragment.showDialog(6);
                break;
            case 4:
                Toast.makeText(fragment.activity, R.string.time_out, Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(fragment.activity, R.string.no_net, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
