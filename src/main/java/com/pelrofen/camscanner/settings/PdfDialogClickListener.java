/*
 * Dialog button handler that passes the dialog and the layout view captured at construction to
 * applyPdfSize. It then calls updateSummary, so the summary is refreshed after the size is
 * applied; the index of the pressed button is ignored.
 */
package com.pelrofen.camscanner.settings;

import android.content.DialogInterface;
import android.view.View;

class PdfDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final PdfDialog pdfDialog;
    private final View layout;

    PdfDialogClickListener(PdfDialog pdfdialog, View view) {
        pdfDialog = pdfdialog;
        layout = view;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        pdfDialog.activity.applyPdfSize(dialoginterface, layout);
        pdfDialog.activity.updateSummary();
    }
}
