/*
 * Forwards each progress callback to the backup task's handler as message 11, with current in arg1
 * and total in arg2.
 */
package com.pelrofen.settings;

import android.os.Message;

final class BackupProgressListener implements ProgressCallback {

    private final BackupTask backupTask;
    
    BackupProgressListener(BackupTask accountPasswordDialog) {
        this.backupTask = accountPasswordDialog;
    }
    
    @Override
    public void onProgress(int current, int total) {
        backupTask.handler.sendMessage(Message.obtain(backupTask.handler, 11, current, total));
    }
}
