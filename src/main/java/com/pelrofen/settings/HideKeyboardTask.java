/*
 * Timer task that hides the soft keyboard for whichever view of the activity has focus when it
 * runs; SoftKeyboardUtils.hideKeyboardDelayed schedules it 300 ms ahead.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class HideKeyboardTask extends TimerTask {
    private final Activity activity;

    HideKeyboardTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // With no focused view getCurrentFocus returns null; the resulting exception is
                // caught and logged, and the keyboard stays as it is.
                imm.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                Logger.error("SoftKeyboardUtils", "dismissSoftKeyboard", e);
            }
        }
    }
}
