package com.pelrofen.camscanner;

import android.view.View;
import android.widget.AdapterView;

class DocPropertyItemClickListener implements AdapterView.OnItemClickListener {
    final DocPropertyActivity activity;

    DocPropertyItemClickListener(DocPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedId = id;
        activity.listView.invalidateViews();
    }
}
