/*
 * Timer task that asks the input method manager to show the soft keyboard for the EditText;
 * PaymentUtils.showKeyboardDelayed schedules it 300 ms after the call.
 */
package com.pelrofen.payment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowInputTask extends TimerTask {

    private final Context context;
    private final EditText editText;

    ShowInputTask(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the keyboard as not explicitly requested, so a later HIDE_NOT_ALWAYS
        // hide can close it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
