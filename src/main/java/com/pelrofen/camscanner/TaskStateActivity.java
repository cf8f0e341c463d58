package com.pelrofen.camscanner;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * The list of running tasks (faxes, prints, uploads). Whoever fills the list sets
 * taskStateListener, which hears the clicks on the cancel button.
 */
public class TaskStateActivity extends com.pelrofen.actionbar.ActionBarActivity {
	View.OnClickListener taskStateListener;
	ListView taskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_state);
		taskList = (ListView) findViewById(R.id.task_list);
		taskList.setEmptyView(findViewById(R.id.txt_no_task));
		findViewById(R.id.cancel_task).setOnClickListener(new TaskStateClickListener(this));
	}

	public void setTaskStateListener(View.OnClickListener listener) {
		taskStateListener = listener;
	}
}
