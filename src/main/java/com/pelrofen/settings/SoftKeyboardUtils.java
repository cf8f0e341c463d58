/*
 * Static helpers that show or hide the soft keyboard, either at once or 300 ms later on a one-shot
 * Timer thread. The delayed variants wrap a task in scheduleOnce, which gives each call its own
 * Timer and cancels it after the task finishes.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyboardUtils {
    /**
     * 延迟隐藏软键盘
     *
     * @param activity
     */
    public static void hideKeyboardDelayed(Activity activity) {
        scheduleOnce(new HideKeyboardTask(activity), 300);
    }

    /**
     * Cancelling in finally ends the Timer's thread even when the task throws, so each call's
     * thread does not outlive its task.
     */
    private static void scheduleOnce(final TimerTask task, long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * 延迟显示软键盘
     *
     * @param activity
     */
    public static void showKeyboardDelayed(Activity activity) {
        scheduleOnce(new ShowKeyboardTask(activity), 300);
    }

    /**
     * 延迟显示软键盘等待可用再显示
     *
     * @param context
     * @param editText
     */
    public static void showKeyboardWhenReady(Context context, EditText editText) {
        scheduleOnce(new ShowKeyboardWhenReadyTask(editText, context), 300);
    }

    /**
     * 隐藏Keyboard
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity, EditText mEtPwd) {
        // Hides using the given EditText's window token rather than the focused view; a null
        // EditText or any failure is caught and only logged.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                imm.hideSoftInputFromWindow(
                        mEtPwd.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                Logger.debug("SoftKeyboardUtils", "dismissSoftKeyboard Exception");
                return;

            }
        }
    }

}
