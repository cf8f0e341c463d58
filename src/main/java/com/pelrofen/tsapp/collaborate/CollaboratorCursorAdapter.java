/*
 * Shows the rows of a collaborator cursor in a list. Rows with a blank account are hidden, and
 * when filter text is set, rows whose account and display name both lack it are hidden too.
 * rebuildPositions maps each visible list index to its cursor row. getCount, bindView and the
 * account and area-code getters all read through that map, so it must be rebuilt whenever the
 * cursor or the filter changes; changeCursor, refresh and setFilterText do this. The selected
 * index is highlighted and is reset when the filter changes.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

import java.util.HashMap;

class CollaboratorCursorAdapter
extends CursorAdapter {
    /** filtered list index -> cursor row */
    private HashMap<Integer, Integer> positionByIndex = new HashMap();
    /**
     * List index of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private String filterText;
    
	final AddCollaboratorActivity activity;

    
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        this.notifyDataSetChanged();
    }

    /**
     * Reads column 2 of the cursor row behind list index position. Returns null when the index is
     * not mapped, there is no cursor, or the move fails.
     */
    public String getAreaCode(int position) {
        String str = null;
        Cursor cursor = this.getCursor();
        if (this.positionByIndex.containsKey(position) && cursor != null &&
                cursor.moveToPosition(this.positionByIndex.get(position).intValue())) {
            str = cursor.getString(2);
        }
        Logger.log("AddCollaboratorActivity", "getAreaCode = " + str + " at " + position);
        return str;
    }

    /**
     * Column 1 holds the account, the same column that bindView shows as the address.
     */
    public String getAccountAddress(int position) {
        String str = null;
        Cursor cursor = this.getCursor();
        if (this.positionByIndex.containsKey(position) && cursor != null) {
            cursor.moveToPosition(this.positionByIndex.get(position).intValue());
            str = cursor.getString(1);
        }
        Logger.log("AddCollaboratorActivity", "getAccountAddr = " + str + " at " + position);
        return str;
    }

    public CollaboratorCursorAdapter(AddCollaboratorActivity addCollaboratorActivity, Context context, Cursor cursor) {
        super(context, cursor, true);
        this.activity = addCollaboratorActivity;
        this.rebuildPositions();
    }

    /**
     * When the activity's initialized flag is set, this call only clears the flag. The item click
     * listener sets that flag before writing the chosen account into the input, so the list and
     * selection stay as they were for that one text change.
     */
    public void setFilterText(String text) {
        if (activity.initialized) {
        	Logger.log("AddCollaboratorActivity", "setFilter mIsTextChangeFromSelect = true");
        	activity.initialized = false;
        } else {
            this.filterText = text;
            this.rebuildPositions();
            this.notifyDataSetChanged();
            this.selectedPosition = -1;
        }
    }

    public void refresh() {
        this.rebuildPositions();
        this.notifyDataSetChanged();
    }

    private void rebuildPositions() {
        this.positionByIndex.clear();
        Cursor cursor = this.getCursor();
        int pos = 0;
        int index = 0;
        if (cursor != null) {
            // Rewinding to -1 makes moveToNext start at the first row, whatever position earlier
            // reads left the cursor at.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                if (this.matchesFilter(cursor)) {
                    // Visible indexes are numbered densely. With four rows where row 1 has a blank
                    // account and there is no filter, the map becomes 0→0, 1→2, 2→3, and getCount
                    // returns 3.
                    this.positionByIndex.put(pos++, cursor.getPosition());
                }
            }
            index = pos;
        }
        Logger.log("AddCollaboratorActivity", "calculateData size = " + index);
    }

    private boolean matchesFilter(Cursor cursor) {
        // A row whose account is empty or only spaces is never shown, even when there is no
        // filter.
        if (TextUtils.isEmpty(cursor.getString(1).trim())) {
            return false;
        }
        if (TextUtils.isEmpty(this.filterText)) {
            return true;
        }
        // Matching uses String.contains, so it is case-sensitive: the filter "ann" matches
        // "joanna" but not "Ann".
        return cursor.getString(1) != null && cursor.getString(1).contains(this.filterText) ||
        		cursor.getString(4) != null && cursor.getString(4).contains(this.filterText);
    }

    @Override
    public void changeCursor(Cursor newCursor) {
        super.changeCursor(newCursor);
        this.rebuildPositions();
    }

    @Override
    public int getCount() {
        Cursor cursor = this.getCursor();
        int count = 0;
        Cursor cursor2 = cursor;
        if (cursor2 != null) {
            count = cursor2.getCount();
            // Capping at the map size keeps every list position the adapter is asked for inside
            // the mapped range.
            if (count > this.positionByIndex.size()) {
                count = this.positionByIndex.size();
            }
        }
        return count;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter moves the cursor to the list position before calling bindView, so this is
        // the list index. The map then gives the real row to read.
        int index = cursor.getPosition();
        int position = this.positionByIndex.get(index).intValue();
        // The highlight is compared against the list index, the same index that
        // setSelectedPosition receives from the click listener.
        if (index == this.selectedPosition) {
            view.setBackgroundColor(AddCollaboratorActivity.selectedColor);
        } else {
            view.setBackgroundDrawable(null);
        }
        if (cursor.moveToPosition(position)) {
            CollaboratorViewHolder holder = (CollaboratorViewHolder)view.getTag();
            if (holder != null) {
                String displayName = cursor.getString(4);
                String account = cursor.getString(1);
                if (TextUtils.isEmpty(displayName)) {
                	holder.accountNameView.setText(account);
                    holder.addressView.setText("");
                } else {
                	holder.accountNameView.setText(displayName);
                    holder.addressView.setText(account);
                }
            }
            // Moving back to the list index leaves the cursor where CursorAdapter put it.
            cursor.moveToPosition(index);
        }
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View newView = LayoutInflater.from(context).inflate(R.layout.list_item_add_collaborator, null);
        // The holder is attached once per inflated view and read back through the tag in bindView.
        CollaboratorViewHolder holder = (CollaboratorViewHolder)newView.getTag();
        if (holder == null) {
        	holder = new CollaboratorViewHolder(this);
        	holder.accountNameView = (TextView)newView.findViewById(R.id.textView_accountName);
        	holder.addressView = (TextView)newView.findViewById(R.id.textView_address);
        	newView.setTag(holder);
        }
        return newView;
    }
}
