/*
 * List adapter over an array of string resource ids. Each row is a plain TextView showing one id's
 * text, and a recycled view handed back by the list is reused. getItem resolves the same id to a
 * String through the fragment.
 */
package com.pelrofen.camscanner.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

class PrintStateTextAdapter extends BaseAdapter {
    final PrintStateFragment owner;

    private int[] textIds;

    public PrintStateTextAdapter(PrintStateFragment owner, int[] textIds) {
        this.owner = owner;
        this.textIds = textIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled row being a TextView, which holds while this adapter
        // creates all of its rows.
        TextView textView = (TextView) convertView;
        // Only newly created rows are styled. A recycled convertView already carries these
        // settings, so only its text is replaced.
        if (textView == null) {
            // Full width and a fixed height of 80; LayoutParams sizes are raw pixels, so the
            // visual height varies with screen density.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    80);
            textView = new TextView(owner.activity.getApplicationContext());
            textView.setLayoutParams(lp);
            textView.setTextSize(20.f);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(5, 5, 5, 5);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        textView.setText(textIds[position]);
        return textView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so three resource ids yield the ids 0, 1 and 2.
        return position;
    }

    @Override
    public int getCount() {
        return textIds.length;
    }

    @Override
    public Object getItem(int position) {
        return owner.getString(textIds[position]);
    }
}
