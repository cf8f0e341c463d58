/*
 * List item handler for single-choice lists that forwards the clicked position to the listener and
 * leaves the dialog open.
 */
package com.pelrofen.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final AlertDialogBuilder builder;
    private final DialogInterface.OnClickListener listener;

    ItemClickListener(AlertDialogBuilder builder, 
            DialogInterface.OnClickListener listener) 
    {
        this.builder = builder;
        this.listener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // No null check here; setSingleChoiceItems installs this handler only when its listener is
        // non-null.
        listener.onClick(builder.dialog, position);
       
    }
}
