/*
 * Shows the right drawer's module groups, one row per group with a title and a grid of modules,
 * and opens a module's page when one is tapped. Every redraw goes through handleMessage on the
 * handler, so content that arrives on another thread is laid out on the thread that made the
 * fragment. When the activity is created, the fragment registers a listener in
 * ExpandUtil.expandHolders under its tag and removes it again in onDestroy. If content is already
 * loaded it draws at once; otherwise it marks itself as waiting and shows the empty text.
 */
package com.pelrofen.camscanner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.camscanner.ExpandModuleViewActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.displaycontrol.ExpandItemJson;
import com.pelrofen.displaycontrol.ExpandItemListJson;
import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.displaycontrol.ShowJson;
import com.pelrofen.view.NoScrollGridView;

/**
 * The right drawer: the module groups of the web data (ExpandUtil), each a grid of modules that
 * open their page. The web data may arrive on another thread; it is shown through the handler.
 */
public class MainmenuRightDrawerFragment extends Fragment implements Handler.Callback, AdapterView.OnItemClickListener {
	private static final String TAG = "MainmenuRightDrawerFragment";
	/**
	 * Built with this as its callback, so every message lands in handleMessage on the thread that
	 * created the fragment.
	 */
	final Handler handler = new Handler(this);
	boolean waitingForData;
	private LinearLayout groupList;
	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_menu_right_drawer_content, container, false);
		// Touches stay in the drawer and do not reach the list under it.
		view.setOnTouchListener(new RightDrawerTouchListener(this));
		groupList = (LinearLayout) view.findViewById(R.id.lst_right_drawer_content);
		emptyView = (TextView) view.findViewById(R.id.right_drawer_empty);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is registered before the content check, so content that lands after this
		// point still reaches the drawer through it.
		ExpandUtil.expandHolders.put(TAG, new RightDrawerDataListener(this));
		if (ExpandUtil.expandContent != null) {
			handler.sendEmptyMessage(101);
		} else {
			waitingForData = true;
			handleEmptyContent();
		}
	}

	@Override
	public void onDestroy() {
		ExpandUtil.expandHolders.remove(TAG);
		super.onDestroy();
	}

	void handleEmptyContent() {
		handler.sendEmptyMessage(100);
	}

	/** 100: no web data, 101: show the groups of the web data. */
	@Override
	public boolean handleMessage(Message msg) {
		// A message can arrive after the view is gone, when the fields below would belong to a
		// dead layout, so it is dropped.
		if (getView() == null) {
			return true;
		}
		// Each message rebuilds the list from scratch, so repeated 101 messages don't stack rows;
		// any other message, or 101 while no content is loaded, leaves groups null and only the
		// empty text shows.
		groupList.removeAllViews();
		ExpandItemListJson[] groups = msg.what == 101 && ExpandUtil.expandContent != null
				? ExpandUtil.expandContent.getExpandModule().getRightModules() : null;
		emptyView.setVisibility(groups == null ? View.VISIBLE : View.GONE);
		for (int i = 0; groups != null && i < groups.length; i++) {
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_right_drawer_group, groupList, false);
			RightDrawerViewHolder holder = new RightDrawerViewHolder(this);
			holder.title = (TextView) row.findViewById(R.id.txt_expmode_group_name);
			holder.grid = (NoScrollGridView) row.findViewById(R.id.grid_expmode_items);
			holder.divider = row.findViewById(R.id.sep_expmode_group);
			holder.adapter = new RightDrawerGridAdapter(this, groups[i].getAppList());
			holder.title.setText(groups[i].getTypeName());
			holder.grid.setAdapter(holder.adapter);
			holder.grid.setOnItemClickListener(this);
			// The divider is hidden under the last group only: with 3 groups, i = 0 and 1 show it
			// and i = 2 hides it.
			holder.divider.setVisibility(i == groups.length - 1 ? View.GONE : View.VISIBLE);
			groupList.addView(row);
		}
		return true;
	}

	/** A module opens its page; a mark shown once goes away. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExpandItemJson item = (ExpandItemJson) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), ExpandModuleViewActivity.class);
		intent.putExtra("targeturl", ExpandUtil.buildExpandUrl(getActivity(), item.getUrl()));
		intent.putExtra("tagetkfkalabel", item.getName());
		startActivity(intent);
		// With no display control loaded there is nothing to reset. When resetUpdateIfPolicy
		// reports a change, the entry is stored, written to the control file off the UI thread,
		// and the tapped grid is redrawn so its cell shows the new state.
		ShowJson show = ExpandUtil.displayControl == null ? null : ExpandUtil.displayControl.getShowItem(item.getItemId());
		if (show != null && show.resetUpdateIfPolicy()) {
			ExpandUtil.displayControl.updateShow(show, item.getItemId());
			ExpandUtil.saveDisplayControlJsonInThread(ExpandUtil.getControlFilePath(getActivity()), ExpandUtil.displayControl);
			((android.widget.BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		}
	}
}
