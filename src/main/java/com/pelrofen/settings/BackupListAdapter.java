/*
 * Feeds a list of backup file names to a ListView, one row per name with a radio button. The
 * checked row is whichever position equals the static SettingUtil.selectedBackupIndex, so the
 * selection lives outside the adapter and rows pick it up only when they are redrawn.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrofen.camscanner.R;

class BackupListAdapter extends BaseAdapter {
    private String[] files;

    public BackupListAdapter(String[] files) {
        this.files = files;
    }

    /**
     * Only swaps the array; the list keeps showing the old rows until notifyDataSetChanged is
     * called.
     */
    public void setFiles(String[] files) {
        this.files = files;
    }

    public String[] getFiles() {
        return files;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.backup_list_item, null);
        }

        TextView fileTextView = (TextView) rowView.findViewById(R.id.fileTextView);
        fileTextView.setTextColor(0xFF5A5A5A);
        RadioButton fileRadioButton = (RadioButton) rowView.findViewById(R.id.fileRadioButton);

        fileTextView.setText(files[position]);

        // Both branches are needed because a recycled row may still carry the checked state of the
        // row it showed before.
        if (position == SettingUtil.selectedBackupIndex) {
            fileRadioButton.setChecked(true);
        } else {
            fileRadioButton.setChecked(false);
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return files != null ? files.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return files != null && position < files.length ? files[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the name's hash, so equal names share an id; -1 when the array is null or the
        // position is past the end.
        return files != null && position < files.length ? files[position].hashCode() : -1;
    }
}
