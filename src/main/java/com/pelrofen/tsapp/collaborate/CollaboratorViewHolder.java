/*
 * Caches the two text views of one list row so bindView can fill them without looking them up
 * again.
 */
package com.pelrofen.tsapp.collaborate;

import android.widget.TextView;

class CollaboratorViewHolder {
	
	CollaboratorViewHolder(CollaboratorCursorAdapter adapter) {
        this.adapter = adapter;
    }
	final CollaboratorCursorAdapter adapter;
	TextView accountNameView;
    TextView addressView;
}
