/*
 * Holds the views of one comment row so bindView can reach them without looking them up again, and
 * keeps a reference to its adapter.
 */
package com.pelrofen.tsapp.collaborate;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.view.ExpandableTextView;

class CommentViewHolder
{
    ExpandableTextView contentView;
    TextView accountView;
    TextView timeView;
    ImageView resendButton;
    final CommentCursorAdapter adapter;
    
    CommentViewHolder(CommentCursorAdapter commentcursoradapter)
    {
        
        adapter = commentcursoradapter;
        
    }
}
