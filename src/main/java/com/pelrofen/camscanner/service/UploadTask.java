/*
 * State for one upload task: the source and target CloudFile, the account, the task id, and
 * counters for uploaded and failed files that start at 0. Only the service reference is final; the
 * other fields are package-visible and mutable.
 */
package com.pelrofen.camscanner.service;

import com.pelrofen.webstorage.CloudFile;
import com.pelrofen.webstorage.WebStorageAccount;

class UploadTask {
    final UploadService service;
    CloudFile sourceAccount;
    CloudFile targetAccount;
    WebStorageAccount account;
    long taskId;
    int uploadedCount;
    int failedCount;

    public UploadTask(UploadService service, CloudFile sourceAccount,
            CloudFile targetAccount,
            WebStorageAccount accout, long taskId) {
        this.service = service;
        this.sourceAccount = sourceAccount;
        this.targetAccount = targetAccount;
        this.account = accout;
        this.taskId = taskId;
        this.uploadedCount = 0;
        this.failedCount = 0;
    }
}
