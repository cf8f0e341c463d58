/*
 * Cursor adapter for a list of fax records. It binds each row's file name, page count, creation
 * time, fax number and a state label into five text views. The state column is mapped to a string
 * resource, and a state value outside the seven handled codes leaves the state view's text as it
 * was.
 */
package com.pelrofen.camscanner.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelrofen.camscanner.R;

import java.text.DateFormat;
import java.util.Date;

class FaxRecordAdapter extends SimpleCursorAdapter {

	public FaxRecordAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rows at or past the cursor's count are skipped, so no column is read from an invalid
		// position.
		if (cursor.getPosition() >= cursor.getCount()) {
			return;
		}

		TextView taskName = (TextView) view.findViewById(R.id.task_name);
		TextView faxPages = (TextView) view.findViewById(R.id.fax_pages);
		TextView faxTime = (TextView) view.findViewById(R.id.fax_time);
		TextView faxState = (TextView) view.findViewById(R.id.fax_state);
		TextView faxNumber = (TextView) view.findViewById(R.id.fax_number);
		String name = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
		int pages = cursor.getInt(cursor.getColumnIndexOrThrow("pages"));
		// The created column is read as milliseconds since the epoch and formatted in the default
		// locale's date and time style.
		Date d = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("created")));
		DateFormat df = DateFormat.getDateTimeInstance();
		int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
		String number = cursor.getString(cursor.getColumnIndexOrThrow("faxnumber"));
		taskName.setText(name);
		// Appending an empty string turns the int into text, so setText(CharSequence) is called
		// rather than setText(int), which would treat the number as a resource id.
		faxPages.setText(pages + "");
		faxTime.setText(df.format(d));
		faxNumber.setText(number);
		// Negative codes map to the wait, committing, sending and sent labels; positive codes 2 to
		// 4 map to commit failure, send failure and network timeout.
		switch (state) {
		case -1:
			faxState.setText(context.getString(R.string.a_fax_msg_state_wait));
			break;
		case -2:
			faxState.setText(context
					.getString(R.string.a_fax_msg_state_commiting));
			break;
		case -5:
			faxState.setText(context
					.getString(R.string.a_fax_msg_state_sending));
			break;
		case -6:
			faxState.setText(context
					.getString(R.string.a_fax_msg_state_send_success));
			break;
		case 2:
			faxState.setText(context
					.getString(R.string.a_global_msg_commit_to_server_fail));
			break;
		case 3:
			faxState.setText(context
					.getString(R.string.a_fax_msg_state_send_failure));
			break;
		case 4:
			faxState.setText(context
					.getString(R.string.a_global_msg_net_timeout));
			break;
		}

	}
}
