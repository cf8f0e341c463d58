/*
 * Timer task that waits for an EditText to be attached to a window, then shows the keyboard for
 * it.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardWhenReadyTask extends TimerTask {
    private final EditText editText;
    private final Context context;

    ShowKeyboardWhenReadyTask(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void run() {
        int i = 0;
        // Polls every 300 ms, at most 10 times (about 3 seconds on top of the scheduling delay),
        // while the view has no window token; an interrupt is logged and the count still advances.
        // The show request is made even if the token never appears.
        while (editText.getWindowToken() == null && i != 10) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Logger.info("SoftKeyboardUtils", "showSoftKeyboard: " + e);
            }
            i++;
        }
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        Logger.error("SoftKeyboardUtils", "showSoftKeyboard i = " + i);
    }
}
