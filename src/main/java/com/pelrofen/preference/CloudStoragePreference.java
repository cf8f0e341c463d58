/*
 * Settings row showing cloud storage usage as a size summary and a StorageStateView icon. The
 * sizes and percent start from locally stored values. refreshStorage reloads them at construction
 * and on every click: on a background CloudStorageLoadTask when an account is logged in, or by
 * resetting percent to 0 otherwise. Results come back as messages to the handler, and binding then
 * writes the summary and the icon percent.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.StringUtil;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.view.StorageStateView;

public class CloudStoragePreference extends Preference {
    private View view;
    private TextView summaryView;
    float percent = 0.0f;
    private StorageStateView storageIcon = null;
    /**
     * Expected to hold exactly two sizes; with any other length, or null, the summary is left
     * untouched.
     */
    long[] storageSizes = null;

    public CloudStoragePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.storage_perference_icon);
        storageSizes = SyncUtil.getStorageInfoLocal(context);
        percent = SyncUtil.getStorageUsagePercent(storageSizes);
        // The handler field is initialized before this constructor body runs, so refreshStorage
        // can already send messages to it.
        refreshStorage();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The row view is built once and reused, so summaryView points into that cached view.
        if (view == null) {
            view = super.onCreateView(parent);
        }
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        updateSummary();
        // The icon is looked up once, from the first bound view, and then kept.
        if(storageIcon == null){
            storageIcon = (StorageStateView)view.findViewById(R.id.storage_icon_iv);
        }
        if(Logger.isNewApi()){
            // for none hw acceleration 
            storageIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        storageIcon.setPercent(percent);
    }

    private void updateSummary() {
        if (storageSizes != null && storageSizes.length == 2) {
            // Formats the two sizes as "first/second" through StringUtil.formatSize.
            String storageNumberStr = new StringBuilder()
                    .append(StringUtil.formatSize(storageSizes[0])).append("/")
                    .append(StringUtil.formatSize(storageSizes[1])).toString();
            setSummary(storageNumberStr);
        }
    }
    

    @Override
    public void setSummary(CharSequence summary) {
        // Before the row view exists, the summary goes through Preference as usual; afterwards it
        // is written straight to the TextView without calling super.
        if(summaryView == null){
            super.setSummary(summary);
        }else{
            summaryView.setText(summary);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        refreshStorage();
    }
    
    Handler handler = new Handler(new CloudStorageHandlerCallback(this));
    
    void refreshStorage(){
        if (SyncUtil.isAccountLoggedIn(getContext())) {
            new Thread(new CloudStorageLoadTask(this),
                    "CloudStoragePreference").start();
        } else {
            // When logged out, usage is shown as 0 and message 133 is sent at once instead of
            // starting the load thread.
            percent = 0.0f;
            handler.sendEmptyMessage(133);
        }
    }

    /**
     * Open to the handler callbacks of this package, which redraw the row.
     */
    @Override
    protected void notifyChanged() {
        super.notifyChanged();
    }
}
