/*
 * On click, looks up the R.id.txt_decode_pd edit field inside the view captured at construction
 * and passes it, together with the dialog, to MainMenuFragment.onDecodePdf.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;

class MyDialogDecodeListener implements DialogInterface.OnClickListener {
    final MainMenuFragment.MyDialogFragment owner;
    private final View view;
    private final MainMenuFragment fragment;

    MyDialogDecodeListener(MainMenuFragment.MyDialogFragment owner, View view,
                           MainMenuFragment fragment) {
        this.owner = owner;
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The lookup runs at click time, so the field must already be in the view's hierarchy. If
        // it is absent, findViewById returns null and that null is passed on.
        EditText editText = (EditText) view.findViewById(R.id.txt_decode_pd);
        MainMenuFragment.onDecodePdf(fragment, dialog, editText);
    }
}
