/*
 * Lists share results per network from a map of network id to success flag. getView turns a row
 * position into an id, sets the icon and label for ids 0 to 3, and shows success in green or
 * failure in red from the map's value. A null map gives an adapter with no rows.
 */
package com.pelrofen.camscanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

class ShareResultAdapter extends BaseAdapter {
    final ImageShareActivity activity;
    private HashMap<Integer, Boolean> resultMap;
    /**
     * Row order follows the HashMap's key order, not the order in which results were added.
     */
    private Integer[] snsIds;

    ShareResultAdapter(ImageShareActivity activity, HashMap results) {
        super();
        this.activity = activity;
        if(results != null) {
            this.resultMap = results;
            // snsIds is filled only here, while getCount reads the map's live size, so the two
            // agree only while the map's keys stay unchanged.
            this.snsIds = new Integer[this.resultMap.size()];
            this.resultMap.keySet().toArray(this.snsIds);
        }
    }

    public int getCount() {
        int count = 0;
        if(this.resultMap != null) {
            count = this.resultMap.size();
        }

        return count;
    }

    /**
     * Every row reports a null item and id 0, so rows are addressed only by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // A view is inflated only when none is offered for reuse. Ids outside 0 to 3 leave the
            // icon and title as they were.
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.share_result_list_item, null);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.imageView_sns_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.textView_sns_title);
        TextView resultView = (TextView) convertView.findViewById(R.id.textView_sns_result);
        switch(this.snsIds[position]) {
            case 0:
                iconView.setImageResource(R.drawable.btn_ic_facebook);
                titleView.setText(R.string.a_global_label_facebook);
                break;
            case 1:
                iconView.setImageResource(R.drawable.btn_ic_twitter);
                titleView.setText(R.string.a_global_label_twitter);
                break;
            case 2:
                iconView.setImageResource(R.drawable.btn_ic_weibo);
                titleView.setText(R.string.a_global_label_weibo);
                break;
            case 3:
                iconView.setImageResource(R.drawable.btn_ic_qzone);
                titleView.setText(R.string.a_global_label_qzone);
                break;
            default:
                break;
        }

        // With {0: true, 2: false} there are two rows: Facebook with success in green and Weibo
        // with failure in red. A key mapped to null throws here on unboxing.
        if(this.resultMap.get(this.snsIds[position]).booleanValue()) {
            resultView.setText(R.string.a_global_msg_success);
            resultView.setTextColor(this.activity.getResources().getColor(R.color.green_ok));
        }
        else {
            resultView.setText(R.string.a_global_msg_fail);
            resultView.setTextColor(this.activity.getResources().getColor(R.color.red_error));
        }

        com.pelrofen.settings.Logger.info("ImageShareActivity", "post res at " + position + " with " + this.snsIds[position] + ", " + String.valueOf(this.resultMap.get(this.snsIds[position])));
        return convertView;
    }
}
