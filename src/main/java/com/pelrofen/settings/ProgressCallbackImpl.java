/*
 * Forwards file-restore progress as message 12 with current and total in arg1 and arg2, which
 * ProgressHandler maps into the 10 to 95 band.
 */
package com.pelrofen.settings;

import android.os.Message;

class ProgressCallbackImpl implements ProgressCallback {
    final DatabaseReplaceTask task;

    ProgressCallbackImpl(DatabaseReplaceTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int current, int total) {
        task.handler.sendMessage(Message.obtain(task.handler,
                12,
                current, total));
    }
}
