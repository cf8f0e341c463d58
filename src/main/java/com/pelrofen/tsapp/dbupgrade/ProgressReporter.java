/*
 * Copies each report into the task's shared UpgradeProgress and publishes it, so the dialog is
 * updated on the UI thread.
 */
package com.pelrofen.tsapp.dbupgrade;

class ProgressReporter implements ProgressListener {
    ProgressReporter(DbUpgradeTask dbUpgradeTask) {
        this.task = dbUpgradeTask;
    }
    
    final DbUpgradeTask task;
    
    @Override
    public void onProgress(String msg, int current, int total) {
        this.task.progress.message = msg;
        this.task.progress.progress = current;
        this.task.progress.max = total;
        this.task.publish(this.task.progress);
    }
    
}
