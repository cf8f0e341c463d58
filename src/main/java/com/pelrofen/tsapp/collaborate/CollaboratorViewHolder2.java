/*
 * Caches the views of one collaborator row, so that CollaboratorListAdapter.newView fills it once
 * and bindView reuses it through the view's tag.
 */
package com.pelrofen.tsapp.collaborate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CollaboratorViewHolder2
{
    final CollaboratorListAdapter adapter;

    ImageView avatarView;
    TextView nameView;
    TextView unavailableView;
    View resendView;
    
    CollaboratorViewHolder2(CollaboratorListAdapter adapter) {
        this.adapter = adapter;
    }
}
