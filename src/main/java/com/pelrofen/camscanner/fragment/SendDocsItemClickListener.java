/*
 * On a row click, marks the row's id, not its position, as selected in the docs adapter, redraws
 * the list, and then calls the fragment's updateList.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;
import android.widget.AdapterView;

class SendDocsItemClickListener implements AdapterView.OnItemClickListener {
    final SendDocsListFragment owner;

    SendDocsItemClickListener(SendDocsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        owner.docsAdapter.setSelected(id);
        owner.docsAdapter.notifyDataSetChanged();
        owner.updateList();
    }
}
