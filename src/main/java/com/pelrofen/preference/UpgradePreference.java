/*
 * Settings entry that checks for an app update. showDialog builds its own dialog around the update
 * layout, starts an UpgradeCheckTask that is given this preference, and logs the action. The OK
 * button then opens downloadUrl in a viewer, but only once a URL has been set in that package
 * field.
 */
package com.pelrofen.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

public class UpgradePreference extends DialogPreference implements DialogInterface.OnClickListener{
    public UpgradePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    View progressBar;
    TextView messageView;
    UpgradeCheckTask updateTask;
    String downloadUrl;

    private Dialog dialog2;
    @Override
    protected void showDialog(Bundle state) {
        Context context = getContext();
        View ll = LayoutInflater.from(context).inflate(R.layout.update, null);
        progressBar = ll.findViewById(R.id.progressBar);
        
        messageView = (TextView) ll.findViewById(R.id.update_msg);
        // The message view starts hidden while the progress bar shows; both are package fields
        // that the task can reach.
        messageView.setVisibility(View.GONE);
        
        updateTask = new UpgradeCheckTask(this);
        updateTask.execute();
        
        ActionLogger.log(2012);
        TrackerUtil.sendEvent2(this.getContext(), "UpdateAppActivity", "Lanuch Action", "Setting Update", 2012L);
        
        AlertDialogBuilder builder = new AlertDialogBuilder(context)
           .setTitle(context.getString(R.string.title_update))
           .setCustomView(ll)
           .setPositiveButton(R.string.ok, this)
           .setNegativeButton(R.string.cancel, this);

        // The dialog is kept in dialog2, not in the parent's field, so the inherited getDialog()
        // does not return it.
        dialog2 = builder.create();
        if (state != null) {
            dialog2.onRestoreInstanceState(state);
        }
        // Dismissal is reported to UpgradeDismissListener rather than to this preference.
        dialog2.setOnDismissListener(new UpgradeDismissListener(this));
        dialog2.show();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel, and any click while downloadUrl is still null, does nothing.
        if(which == DialogInterface.BUTTON_POSITIVE && downloadUrl != null){
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(downloadUrl));  
            getContext().startActivity(intent);
        }        
    }
}
