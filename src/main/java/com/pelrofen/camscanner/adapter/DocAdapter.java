/*
 * Binds each document row from a cursor shaped by PROJECTION. It sets the title, the formatted
 * modified date, the page count, a lock icon when a password is set, and the first page's
 * thumbnail through BitmapCacheManager, keyed by document id. Tag ids are turned into names
 * through the tags map. The checked rows are kept as a set of document ids, apart from the cursor,
 * and each change to it redraws the list. viewMode only chooses the layout that newView inflates.
 */
package com.pelrofen.camscanner.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.bitmapcache.BitmapCacheManager;
import com.pelrofen.camscanner.bitmapcache.CacheKey;
import com.pelrofen.camscanner.bitmapcache.ImageSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The documents of the main screen, as a list (view mode 0) or a grid (1). In multi-selection mode
 * a tap checks a row; otherwise one document at a time is acted on.
 */
public class DocAdapter extends CursorAdapter {
	/**
	 * Shared tail of the two subqueries: the document's first page by page_num, leaving out pages
	 * whose sync_state is 2.
	 */
	private static final String PAGE = "FROM images WHERE document_id = documents._id AND sync_state != 2 ORDER BY page_num LIMIT 1)";

	/** The columns bindView reads, in this order; the last three come from the first page and the tags. */
	public static final String[] PROJECTION = { "_id", "title", "modified", "pages", "password",
			"(SELECT thumb_data " + PAGE, "(SELECT _data " + PAGE,
			"(SELECT group_concat(tag_id) FROM mtags WHERE document_id = documents._id)" };

	private Context context;
	private int viewMode;
	private boolean multiSelect;
	/**
	 * Keyed by document id rather than row position, so the checks still hold after the cursor is
	 * requeried or reordered.
	 */
	private final HashSet<Long> selected = new HashSet<Long>();
	private HashMap<Long, String> tags = new HashMap<Long, String>();

	public DocAdapter(Context context, int viewMode) {
		super(context, null, 0);
		this.context = context;
		this.viewMode = viewMode;
		BitmapCacheManager.getCache(context);
	}

	public void setContext(Context context) {
		if (context != null) {
			this.context = context;
		}
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	/** Tag titles by id, shown on the rows of tagged documents. */
	public void setTags(HashMap<Long, String> tags) {
		this.tags = tags;
	}

	public void setMultiSelect(boolean on) {
		multiSelect = on;
		// Entering or leaving multi-selection always starts with nothing checked.
		selected.clear();
		notifyDataSetChanged();
	}

	/** Actions apply to the one document picked from its menu. */
	public boolean isSingleSelection() {
		return !multiSelect;
	}

	public boolean hasMultiSelection() {
		return multiSelect;
	}

	public void toggleSelected(long docId) {
		// remove returns false when the id was absent, so one call flips the state: on for a new
		// id, off for a checked one.
		if (!selected.remove(docId)) {
			selected.add(docId);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public ArrayList<Long> getSelectedIds(Context context) {
		// The ids are sorted ascending, so they come back in id order, not in the order they show
		// on screen.
		ArrayList<Long> ids = new ArrayList<Long>(selected);
		Collections.sort(ids);
		return ids;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// 1 inflates the grid item; any other value inflates the list item.
		View view = LayoutInflater.from(context).inflate(viewMode == 1 ? R.layout.doc_grid_item : R.layout.doc_list_item,
				parent, false);
		DocListHolder holder = new DocListHolder(this);
		holder.rootView = view;
		holder.thumbnail = (ImageView) view.findViewById(R.id.doc_thumb);
		holder.nameText = (TextView) view.findViewById(R.id.doc_name);
		holder.pagesText = (TextView) view.findViewById(R.id.doc_page_number);
		holder.dateText = (TextView) view.findViewById(R.id.doc_date);
		holder.checkIcon = (ImageView) view.findViewById(R.id.doc_check);
		holder.lockIcon = (ImageView) view.findViewById(R.id.doc_lock);
		holder.tagIcon = (ImageView) view.findViewById(R.id.tag_icon);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		DocListHolder holder = (DocListHolder) view.getTag();
		long id = cursor.getLong(0);
		holder.nameText.setText(cursor.getString(1));
		// The date format comes from the adapter's own context, the one setContext last set, not
		// from the parameter.
		holder.dateText.setText(DateFormat.getDateFormat(this.context).format(cursor.getLong(2)));
		holder.pagesText.setText(String.valueOf(cursor.getInt(3)));
		// Any non-empty password column counts as locked.
		boolean locked = !TextUtils.isEmpty(cursor.getString(4));
		holder.lockIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
		holder.checkIcon.setVisibility(multiSelect && selected.contains(id) ? View.VISIBLE : View.GONE);
		// A locked document shows no picture of its pages, nor does one without pages.
		BitmapCacheManager.displayBitmap(new CacheKey(id, 1), holder.thumbnail,
				new ImageSource(cursor.getString(5), cursor.getString(6), String.valueOf(id)),
				new ThumbnailLoader(this, locked ? 1 : 0, cursor.getInt(3) > 0 ? 0 : -1));
		StringBuilder names = new StringBuilder();
		// Column 7 is a comma list of tag ids, or empty when there are none. Ids missing from the
		// tags map are skipped; for example, "3,5" with only 5 known gives one name and no
		// separator.
		if (!TextUtils.isEmpty(cursor.getString(7))) {
			for (String tagId : cursor.getString(7).split(",")) {
				String name = tags.get(Long.valueOf(tagId));
				if (name != null) {
					names.append(names.length() > 0 ? ", " : "").append(name);
				}
			}
		}
		// The icon shows only if at least one id matched a known tag; the joined names become its
		// content description.
		holder.tagIcon.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
		holder.tagIcon.setContentDescription(names);
	}
}
