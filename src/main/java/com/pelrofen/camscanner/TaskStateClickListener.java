/*
 * Click listener that forwards each click to the task state activity's current taskStateListener,
 * read at click time, and does nothing while it is null.
 */
package com.pelrofen.camscanner;

import android.view.View;

class TaskStateClickListener implements View.OnClickListener {
	final TaskStateActivity activity;
	
	TaskStateClickListener(TaskStateActivity taskstateactivity) {
		activity = taskstateactivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.taskStateListener != null)
			activity.taskStateListener.onClick(v);
	}
}
