/*
 * List item handler used by AlertDialogBuilder.setAdapter and setItems. It passes the clicked
 * position to the optional listener as the which argument, with the builder's dialog as the
 * DialogInterface, and then always dismisses that dialog.
 */
package com.pelrofen.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class ItemClickDismissListener implements AdapterView.OnItemClickListener {

    final AlertDialogBuilder builder;
    private final DialogInterface.OnClickListener listener;

    ItemClickDismissListener(AlertDialogBuilder builder, 
            DialogInterface.OnClickListener listener) 
    {
        this.builder = builder;
        this.listener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (listener != null) 
            listener.onClick(builder.dialog, position);
        builder.dialog.dismiss();
    }
}
