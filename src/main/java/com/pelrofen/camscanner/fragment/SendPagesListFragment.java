package com.pelrofen.camscanner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.ImageProvider;

/**
 * The pages of the document being sent, each with a check box: every page starts checked, or
 * only the one the host was opened for. A tap checks or unchecks a page.
 */
public class SendPagesListFragment extends Fragment {
	Activity activity;
	SendPagesAdapter adapter;
	ListView list;
	long docId = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.send_pages_list, container, false);
		list = (ListView) view.findViewById(R.id.send_pages_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				adapter.setItemChecked(position, !adapter.isItemChecked(position));
				adapter.notifyDataSetChanged();
			}
		});
		Bundle args = getArguments();
		if (args != null) {
			setDoc(args.getLong("doc_id", -1), args.getInt("send_page_pos", -1));
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		super.onDestroyView();
	}

	/** Shows the pages of a document; pagePos, when not -1, is the only page checked. */
	public void setDoc(long docId, int pagePos) {
		this.docId = docId;
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		adapter = new SendPagesAdapter(this, activity, R.layout.send_pages_list_item,
				activity.getContentResolver().query(ImageProvider.getPagesUri(docId),
						new String[] {"_id", "_data", "thumb_data", "page_num", "raw_data", "sync_image_id"}, null, null, "page_num ASC"),
				new String[] {}, new int[] {});
		if (pagePos >= 0) {
			adapter.selectOnly(pagePos);
		}
		list.setAdapter(adapter);
	}

	/** The checked pages, by position in page order. */
	public int[] getCheckedPositions() {
		return adapter == null ? new int[0] : adapter.getCheckedPositions();
	}
}
