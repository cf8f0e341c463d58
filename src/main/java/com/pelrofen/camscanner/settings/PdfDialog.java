/*
 * Builds the page-size dialog from the provider on each show, checks the stored default, and
 * leaves reading the choice to the OK listener, which gets the layout.
 */
package com.pelrofen.camscanner.settings;

import android.database.Cursor;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.PdfSizeColumns;
import com.pelrofen.camscanner.util.DialogHelper;

/**
 * The page sizes of the provider's pdfsize table, one radio button each, the default checked.
 */
class PdfDialog {
    final PdfSettingActivity activity;

    PdfDialog(PdfSettingActivity activity) {
        this.activity = activity;
    }

    void show() {
        View layout = View.inflate(activity, R.layout.pdf_size_dialog, null);
        RadioGroup group = (RadioGroup) layout.findViewById(R.id.pdf_size_group);
        Cursor c = activity.getContentResolver().query(PdfSizeColumns.contentUri,
                new String[] { "_id", "name" }, null, null, "_id");
        // A null cursor leaves the group empty, and the dialog still opens.
        if (c != null) {
            while (c.moveToNext()) {
                RadioButton button = new RadioButton(activity);
                // The row's _id becomes the button's id, so the checked button id is the row to
                // store; the id is cut to int.
                button.setId((int) c.getLong(0));
                button.setText(c.getString(1));
                group.addView(button);
            }
            c.close();
        }
        // The stored id is checked; an id that matches no row leaves no button ticked.
        group.check((int) DialogHelper.getDefaultPageSizeId(activity));
        new AlertDialogBuilder(activity).setTitle(R.string.a_title_pdf_size).setCustomView(layout)
                .setPositiveButton(R.string.ok, new PdfDialogClickListener(this, layout))
                .setNegativeButton(R.string.cancel, null).create().show();
    }
}
