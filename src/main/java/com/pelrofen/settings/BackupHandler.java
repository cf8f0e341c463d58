/*
 * Turns integer status codes posted by BackupTask into UI feedback on the looper the handler was
 * created with: storage errors become long toasts, and progress codes move the task's progress
 * dialog.
 */
package com.pelrofen.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrofen.camscanner.R;

class BackupHandler extends Handler {
    private final BackupTask backupTask;
    
    BackupHandler(BackupTask accountPasswordDialog) {
        this.backupTask = accountPasswordDialog;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 5:
            Toast.makeText(backupTask.context, R.string.sdcard_failed, Toast.LENGTH_LONG).show();
            break;
        case 6:
            Toast.makeText(backupTask.context, R.string.sdcard_read_only, Toast.LENGTH_LONG).show();
            break;
        case 7:
            Toast.makeText(backupTask.context, R.string.make_dir_failed, Toast.LENGTH_LONG).show();
            break;
        case 9:
            Toast.makeText(backupTask.context, R.string.sdcard_full, Toast.LENGTH_LONG).show();
            break;
        case 11:
            int cur = msg.arg1;
            int total = msg.arg2;
            // Zip progress is scaled into 10..100 after the fixed early steps: cur 45 of total 90
            // gives 45*90/90 + 10 = 55. A total of 0 would throw ArithmeticException.
            int progress = cur * 90 / total + 10;
            backupTask.progressDialog.setProgress(progress);
            break;
        case 21:
            // Fixed steps for preparing (2), copying (8) and finishing (10), in the order
            // runBackup posts them.
            backupTask.progressDialog.setProgress(2);
            break;
        case 22:
            backupTask.progressDialog.setProgress(8);
            break;
        case 23:
            backupTask.progressDialog.setProgress(10);
            break;
        }
    }
}
