/*
 * Adapts the database upgrader's progress callbacks to message 12 on the replace task's handler,
 * passing progress and max as arg1 and arg2 and dropping the message text.
 */
package com.pelrofen.settings;

import android.os.Message;

import com.pelrofen.tsapp.dbupgrade.ProgressListener;

class ReplaceProgressListener implements ProgressListener {
    final DatabaseReplaceTask task;

    ReplaceProgressListener(DatabaseReplaceTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(String message, int progress, int max) {
        task.handler.sendMessage(Message.obtain(task.handler, 12,
                progress, max));
    }
}
