/*
 * Adapter listing share targets. Each row is built from the share_item layout and shows a
 * ResolveInfo's label and icon, both loaded through the given PackageManager. Positions double as
 * item ids, and getCount and getItem read the list directly.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;

import java.util.List;

class ShareAppAdapter extends BaseAdapter {
    private final List items;
    private final PackageManager packageManager;
    private final Context context;

    ShareAppAdapter(Context context, List items, PackageManager packageManager) {
        this.context = context;
        this.items = items;
        this.packageManager = packageManager;
    }

    public long getItemId(int position) {
        return position;
    }

    public Object 	getItem(int position) {
        return items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused as is; its image and text are overwritten below, so no stale
        // content remains.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated without a parent, so the list supplies no layout parameters for the row's
            // root.
            view = layoutInflater.inflate(R.layout.share_item, null);
        } else {
            view = convertView;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.share_image);
        TextView textView = (TextView) view.findViewById(R.id.share_text);
        // Every item must be a ResolveInfo, or this cast throws.
        ResolveInfo ri = (ResolveInfo) items.get(position);
        // A leading space separates the label text from the icon.
        textView.setText(" " + ri.loadLabel(packageManager));
        Drawable shareIcon = ri.loadIcon(packageManager);
        imageView.setImageDrawable(shareIcon);
        return view;
    }

    public int getCount() {
        return items.size();
    }
}
