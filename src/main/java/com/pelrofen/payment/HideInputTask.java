/*
 * Timer task that hides the soft keyboard attached to the EditText's window;
 * PaymentUtils.hideKeyboardDelayed schedules it 300 ms after the call. It runs on the Timer's own
 * thread.
 */
package com.pelrofen.payment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class HideInputTask extends TimerTask {

    private final Context context;
    private final EditText editText;

    HideInputTask(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED stays up.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
