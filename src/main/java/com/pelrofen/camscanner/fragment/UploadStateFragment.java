/*
 * Shows the upload service's queue and keeps it current. In onResume the fragment binds to the
 * service; once it connects, it registers callback and loads the rows, and onPause undoes both.
 * The callback's updates arrive as handler messages on the handler's thread, and rows are matched
 * to them by queue id. A message for an id that is not in the list reloads the whole list. The
 * menu actions act on the service and then reload.
 */
package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.service.UploadUtils;
import com.pelrofen.menu.MenuItem2;
import com.pelrofen.menu.MenuItemList;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload queue: one row per file the upload service has (waiting, uploading with its
 * progress, uploaded or failed), kept up to date from the service's callbacks. Its menu cancels
 * the waiting files or clears the ended ones.
 */
public class UploadStateFragment extends AbsStateFragment {
	/**
	 * Menu item ids; handleMenuAction receives one of them back.
	 */
	static final int MENU_CANCEL_ALL = 0, MENU_CLEAR = 1;
	Activity activity;
	/**
	 * Both the bind and the unbind use this context, so they act on the same binding.
	 */
	Context appContext;
	/**
	 * Rebuilt by load; the adapter and find both read it.
	 */
	final ArrayList<UploadStateItem> items = new ArrayList<UploadStateItem>();
	/**
	 * One instance for the fragment's whole life, so unregisterListener removes the same object
	 * that was registered.
	 */
	final UploadStateCallback callback = new UploadStateCallback(this);
	/**
	 * Null until onCreateView, which is why load checks it before notifying.
	 */
	ItemAdapter adapter;

	/** 1 progress (arg1) of queue id arg2, 2 its end with the result arg1, 3 its start. */
	final Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			UploadStateItem item = find(msg.arg2);
			// An id that is not in the list, e.g. a file queued after the last load, triggers a
			// reload in place of an update.
			if (item == null) {
				load();
				return true;
			}
			// Only what 1 is progress; what 2 and 3 both store arg1 as the row's result.
			if (msg.what == 1) {
				item.progress = msg.arg1;
			} else {
				item.result = msg.arg1;
			}
			adapter.notifyDataSetChanged();
			return true;
		}
	});

	final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The listener is registered before the load, so updates that arrive after the list is
			// read still come through; one for a row not yet listed causes a reload.
			UploadUtils.registerListener(callback);
			load();
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		appContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_state_list, container, false);
		adapter = new ItemAdapter();
		((ListView) view.findViewById(R.id.state_list)).setAdapter(adapter);
		MenuItemList menuItems = new MenuItemList(activity);
		menuItems.add(new MenuItem2(MENU_CANCEL_ALL, getString(R.string.a_menu_upload_cancel_all)));
		menuItems.add(new MenuItem2(MENU_CLEAR, getString(R.string.a_menu_upload_clear)));
		// Builds the two-item menu; the menu listener handles the chosen item.
		initMenu(activity, menuItems, new UploadStateMenuListener(this));
		view.findViewById(R.id.state_menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu opens anchored to the menu button.
				attachMenuView(v);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binds on each resume; the rows are loaded once the connection is made.
		UploadUtils.bind(appContext, connection);
	}

	@Override
	public void onPause() {
		// The listener is removed before the unbind, the reverse of the order used on connect.
		UploadUtils.unregisterListener(callback);
		UploadUtils.unbind(appContext);
		super.onPause();
	}

	void handleMenuAction(int itemId) {
		try {
			// With no bound service, nothing is done and the list is not reloaded.
			if (UploadUtils.service == null) {
				return;
			}
			if (itemId == MENU_CANCEL_ALL) {
				UploadUtils.service.cancelAll();
			} else {
				// Any item other than cancel-all stops each row whose result is 0 or below (done,
				// cancelled or failed); waiting (2) and uploading (1) rows are left alone.
				for (UploadStateItem item : items) {
					if (item.result <= 0) {
						UploadUtils.stopUpload(item.queueId);
					}
				}
			}
		} catch (RemoteException e) {
			// A remote failure is logged, and the list is still reloaded below.
			Logger.error("UploadStateFragment", "menu " + itemId, e);
		}
		// Reloads so the rows show what the service now holds.
		load();
	}

	/** The rows again, from the service's records. */
	void load() {
		items.clear();
		// Each record is a string that UploadStateItem parses; a null list leaves no rows.
		List<?> records = UploadUtils.getUploadList();
		for (int i = 0; records != null && i < records.size(); i++) {
			items.add(new UploadStateItem(this, (String) records.get(i)));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A linear search that returns the first row with the id, or null.
	 */
	UploadStateItem find(long queueId) {
		for (UploadStateItem item : items) {
			if (item.queueId == queueId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 2 gives waiting, 1 gives uploading with the percentage, 0 gives done, -11 gives cancelled,
	 * and any other value gives failed with that code, e.g. -3.
	 */
	String stateText(UploadStateItem item) {
		if (item.result == 2) {
			return getString(R.string.a_label_upload_waiting);
		} else if (item.result == 1) {
			return getString(R.string.a_label_upload_uploading, item.progress);
		} else if (item.result == 0) {
			return getString(R.string.a_label_upload_done);
		} else if (item.result == -11) {
			return getString(R.string.a_label_upload_cancelled);
		}
		return getString(R.string.a_label_upload_failed, item.result);
	}

	/**
	 * Item ids are queue ids.
	 */
	class ItemAdapter extends BaseAdapter {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return items.get(position).queueId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.fragment_upload_list_item, parent, false);
			UploadStateItem item = items.get(position);
			// The item keeps the row's bar and text, so the row's views are tied to the item last
			// bound to it.
			item.progressBar = (ProgressBar) row.findViewById(R.id.upload_progress_bar);
			item.statusText = (TextView) row.findViewById(R.id.upload_file_state);
			((TextView) row.findViewById(R.id.upload_file_name)).setText(item.fileName);
			item.progressBar.setProgress(item.progress);
			item.statusText.setText(stateText(item));
			return row;
		}
	}
}
