/*
 * Timer task that asks the input method to show the keyboard for the activity's focused view;
 * SoftKeyboardUtils.showKeyboardDelayed runs it 300 ms after the call.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    private final Activity activity;

    ShowKeyboardTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // Any exception here is logged and swallowed rather than reaching the timer
                // thread.
                imm.showSoftInput(
                        activity.getCurrentFocus(),
                        InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                Logger.error("SoftKeyboardUtils", "showSoftKeyboard", e);
            }
        }
    }
}
