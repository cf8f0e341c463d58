/*
 * Turns the replace task's messages into progress-dialog positions on the handler's thread: fixed
 * steps 2, 8 and 10 for start, delete done and apply, and scaled ranges for codes 12 and 25.
 */
package com.pelrofen.settings;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final DatabaseReplaceTask task;

    ProgressHandler(DatabaseReplaceTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 12: {
                int start = 10;// start from 10
                int span = 85;// end at 95
                // Multiplies before dividing so integer math keeps precision; for example arg1 3
                // and arg2 6 give 10 + 255 / 6 = 52.
                int progress = start + (msg.arg1 * span)
                        / msg.arg2;
                task.progressDialog.setProgress(progress);
                break;
            }
            case 21: {
                task.progressDialog.setProgress(2);
                break;
            }
            case 22: {
                task.progressDialog.setProgress(8);
                break;
            }
            case 23: {
                task.progressDialog.setProgress(10);
                break;
            }
            case 25: {
                int start = 95;// start from 95
                int span = 5;// end at 100
                // Example: arg1 1 of arg2 2 gives 95 + 5 / 2 = 97.
                int progress = start + (msg.arg1 * span)
                        / msg.arg2;
                task.progressDialog.setProgress(progress);
                break;
            }
        }
    }
}
