/*
 * Toggles a tapped comment row between expanded and collapsed by calling toggleExpanded on that
 * row's ExpandableTextView; initCommentLoader installs it on the comment list.
 */
package com.pelrofen.tsapp.collaborate;

import android.view.View;
import android.widget.AdapterView;

import com.pelrofen.camscanner.R;
import com.pelrofen.view.ExpandableTextView;

class CommentItemClickListener implements AdapterView.OnItemClickListener
{
    final CollaborateListControl control;

    CommentItemClickListener(CollaborateListControl control)
    {
        this.control = control;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        ExpandableTextView expandableTextView = (ExpandableTextView)view.findViewById(R.id.txt_comment_item_cotent);
        expandableTextView.toggleExpanded();
    }
}
