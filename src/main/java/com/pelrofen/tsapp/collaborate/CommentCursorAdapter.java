/*
 * Fills comment list rows for a CollaborateListControl from a cursor read by column index. The
 * indices used are 0 for the row stamp, 2 for the time, 3 and 6 for the author name and its
 * fallback, 4 for the registered flag, 5 for the content and 7 for the send state. newView
 * inflates a row and attaches a CommentViewHolder, and bindView fills that holder. Every resend
 * icon shares one ResendClickListener, which reads the row's SyncItem from the icon's tag.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.view.ExpandableTextView;

import java.util.Date;

class CommentCursorAdapter extends CursorAdapter
{
    private View.OnClickListener resendClickListener;
    final CollaborateListControl listControl;

    public CommentCursorAdapter(
        CollaborateListControl collaborateListControl, Context context,
        Cursor c, boolean autoRequery)
    {
        super(context, c, autoRequery);
        resendClickListener = new ResendClickListener(this);
        listControl = collaborateListControl;
    }
    
    Context getContext() {
        return mContext;
    }
    
    /**
     * Returns null when there is no cursor or the position is out of range; otherwise returns the
     * content column of that row.
     */
    public String getItemContent(int position) {
        Cursor cursor = getCursor();
        if(cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(5);
    }
    
    @Override
    public void bindView(View convertView, Context context, Cursor cursor)
    {
        if(convertView != null)
        {
            CommentViewHolder holder =
                (CommentViewHolder)convertView.getTag();
            // A value of "0" in column 4 shows the unregistered label. Otherwise column 3 is
            // shown, falling back to column 6 when column 3 is empty.
            if("0".equals(cursor.getString(4)))
            {
                holder.accountView.setText(R.string.a_label_account_unregisted);
            }
            else
            {
                holder.accountView.setText(TextUtils.isEmpty(cursor.getString(3))?cursor.getString(6):cursor.getString(3));
            }
            
            // These formats are static on CollaborateListControl, so every adapter shares them.
            // They are built once from this context on the first bind and reused after that.
            if(CollaborateListControl.displayDateFormat == null)
            {
                CollaborateListControl.displayDateFormat =
                    DateFormat.getDateFormat(mContext);
                CollaborateListControl.commentDateFormat =
                    DateFormat.getTimeFormat(mContext);
            }
            Date timeDate = new Date(cursor.getLong(2));
            // The date and the time are joined with one space, so a row shows the date in the
            // device's date format, a space, then the time in the device's time format.
            holder.timeView.setText((new StringBuilder()).append(CollaborateListControl.displayDateFormat.format(timeDate))
                        
                .append(" ")
                .append(CollaborateListControl.commentDateFormat.format(timeDate))
                .toString());
            
            holder.contentView.setTextCollapsed(cursor.getString(5));
            
            // Rows are recycled, so the icon must be hidden again whenever state is not 2;
            // otherwise a reused row would keep a stale resend icon.
            if(cursor.getInt(7) == 2)
            {
                holder.resendButton.setVisibility(View.VISIBLE);
                // The tag carries the stamp, the text from column 5, the doc token and the doc id
                // that the resend path submits.
                SyncItem syncItem = new SyncItem();
                syncItem.timestamp = cursor.getLong(0);
                syncItem.account = cursor.getString(5);
                syncItem.token = listControl.docToken;
                syncItem.docId = listControl.docId;
                holder.resendButton.setTag(syncItem);
            }
            else
            {
                holder.resendButton.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        CommentViewHolder holder;
        View convertView =
            LayoutInflater.from(mContext).inflate(R.layout.list_item_comment,
                null, false);
        holder = (CommentViewHolder)convertView.getTag();
        
        if(holder == null)
        {
            holder = new CommentViewHolder(this);
            holder.resendButton =
                ((ImageView)convertView.findViewById(
                    R.id.btn_comment_item_resend));
            // One listener instance serves all rows; it tells rows apart only through the tag set
            // in bindView.
            holder.resendButton.setOnClickListener(resendClickListener);
            holder.contentView =
                (ExpandableTextView)convertView.findViewById(R.id.txt_comment_item_cotent);
            
            holder.accountView =
                (TextView)convertView.findViewById(R.id.txt_comment_item_account);
            
            holder.timeView =
                (TextView)convertView.findViewById(R.id.txt_comment_item_time);
            convertView.setTag(holder);
        }
        return convertView;
    }
    
    /**
     * While the list control has no doc token, a content change re-runs initCommentLoader instead
     * of the default requery.
     */
    @Override
    protected void onContentChanged()
    {
        if(TextUtils.isEmpty(listControl.docToken))
        {
            listControl.initCommentLoader();
        }
        else
        {
            super.onContentChanged();
        }
    }
    
}
