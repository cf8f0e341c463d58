/*
 * Treats a task as running while PENDING or RUNNING, so one not yet executed counts as running;
 * only FINISHED gives false. The status is logged on each call.
 */
package com.pelrofen.settings;

import android.os.AsyncTask;

public class ThreadUtil {
    public static boolean isTaskRunning(AsyncTask task){
        AsyncTask.Status st = task.getStatus();
        boolean running = st.equals(AsyncTask.Status.PENDING) || st.equals(AsyncTask.Status.RUNNING);
        Logger.log("ThreadUtil", "isAsyncThreadRunning: "+ st + ", "+ running);
        return running;
    }
}
