/*
 * Binds collaborator rows from the collaborator loader's cursor into list_item_collarobate views,
 * keeping a CollaboratorViewHolder2 as each view's tag. Position 0 is treated as the current user:
 * it gets the "me" avatar and never the unavailable label. Rows in state 2 show a resend button
 * whose tag carries a CollaboratorItem for ResendClickListener2. The adapter also turns cursor
 * rows into CollaboratorItem objects for removal.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;

class CollaboratorListAdapter extends CursorAdapter
{
    final CollaborateListControl control;

    private View.OnClickListener resendClickListener = new ResendClickListener2(this);

    public CollaboratorListAdapter(CollaborateListControl control,
            Context context, Cursor c, boolean autoRequery)
    {
        super(context, c, autoRequery);
        this.control = control;
    }

    Context getContext()
    {
        return mContext;
    }

    /**
     * Returns null when there is no cursor or the position is out of range, e.g. position 5 of a
     * 3-row cursor.
     */
    public CollaboratorItem getCollaborator(int position)
    {
        Cursor cursor = getCursor();
        if (cursor != null) {
            boolean moved = cursor.moveToPosition(position);
            if (moved) {
                return readCollaborator(cursor);
            }
        }

        return null;
    }

    /**
     * Reads by index following COLLABORATOR_COLUMNS: 0 _id, 1 co_account_name, 2 phone_area_code,
     * 6 collaborator_state. docId and coToken come from the control, not from the row.
     */
    private CollaboratorItem readCollaborator(Cursor cursor)
    {
        CollaboratorItem item = new CollaboratorItem();
        item.id = cursor.getLong(0);
        item.account = cursor.getString(1);
        item.areaCode = cursor.getString(2);
        item.docId = control.docId;
        item.coToken = control.docToken;
        item.state = cursor.getInt(6);
        return item;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        if (view != null) {

            CollaboratorViewHolder2 holder = (CollaboratorViewHolder2)view.getTag();
            String name = CollaborateUtil.getValueOrDefault(cursor.getString(1),
                    cursor.getString(4));
            holder.nameView.setText(name);

            // The first row is the current user; other collaborators in state 0
            // without an account uid are marked as unavailable.
            if (cursor.getInt(6) != 0
                    || cursor.getPosition() == 0) {
                holder.unavailableView.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(cursor.getString(3))
                    || "0".equals(cursor.getString(3))) {
                holder.unavailableView.setVisibility(View.VISIBLE);
            } else {
                holder.unavailableView.setVisibility(View.GONE);
            }

            if (cursor.getInt(6) == 2) {
                holder.resendView.setVisibility(View.VISIBLE);
                // permission is filled in here rather than in readCollaborator, so only items
                // attached to a resend button carry the protocol version.
                CollaboratorItem item = readCollaborator(cursor);
                item.permission = CollaborateUtil.getCollaborateProtocolVersion();
                holder.resendView.setTag(item);
            } else {
                holder.resendView.setVisibility(View.GONE);
            }

            if (cursor.getPosition() == 0) {
                holder.avatarView.setImageResource(R.drawable.ic_collaborator_list_me);
            } else {
                holder.avatarView.setImageResource(R.drawable.ic_addpeople_contactavatar);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.list_item_collarobate, null);
        // The tag check guards the holder setup. The single resendClickListener is shared by every
        // row and tells the rows apart by the item set as each button's tag.
        if (view.getTag() == null) {

            CollaboratorViewHolder2 holder = new CollaboratorViewHolder2(this);

            holder.avatarView= (ImageView)view.findViewById(R.id.img_item_collaborator_avatar);
            holder.nameView = (TextView)view
                    .findViewById(R.id.textView_accountName);
            holder.unavailableView = (TextView)view
                    .findViewById(R.id.textView_unavailable);

            holder.resendView = view
                    .findViewById(R.id.btn_collaboratorlist_resend);
            holder.resendView.setOnClickListener(resendClickListener);


            view.setTag(holder);
        }

        return view;
    }

    /**
     * With no document token the adapter skips the normal refresh and calls
     * initCollaboratorLoader, which restarts loader 3000 so that onCreateLoader can look the token
     * up again.
     */
    @Override
    protected void onContentChanged()
    {
        if (TextUtils.isEmpty(control.docToken)) {
            control.initCollaboratorLoader();
        } else {
            super.onContentChanged();
        }
    }
}
