/*
 * Shows the default PDF page size as the entry's summary and opens PdfDialog on a click.
 * applyPdfSize stores the size picked there, and updateSummary turns the stored id back into its
 * name through the provider.
 */
package com.pelrofen.camscanner.settings;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.RadioGroup;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.PdfSizeColumns;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.purchase.PurchaseUtils;

/**
 * The PDF setting: the page size new documents get, chosen in a dialog.
 */
public class PdfSettingActivity extends BasePreferenceActivity {
    static final String KEY_PDF_SIZE = "KEY_PDF_SIZE";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseUtils.setScreenOrientation(this);
        addPreferencesFromResource(R.xml.settings_pdf);
        findPreference(KEY_PDF_SIZE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                new PdfDialog(PdfSettingActivity.this).show();
                return true;
            }
        });
        // Runs once at creation, so the summary shows the default as it was when the screen
        // opened.
        updateSummary();
    }

    /** The dialog's OK: the checked size (its row id is the button's id) becomes the default. */
    void applyPdfSize(DialogInterface dialog, View layout) {
        // getCheckedRadioButtonId gives -1 when no button is ticked, and then the stored default
        // stays; only row ids of 1 and up are saved.
        int checked = ((RadioGroup) layout.findViewById(R.id.pdf_size_group)).getCheckedRadioButtonId();
        if (checked > 0) {
            DialogHelper.setDefaultPageSizeId(this, checked);
        }
    }

    @SuppressWarnings("deprecation")
    void updateSummary() {
        // Looks up the name of the stored id. If no row matches, or the cursor is null, the
        // summary is left unchanged.
        Cursor c = getContentResolver().query(PdfSizeColumns.contentUri, new String[] { "name" }, "_id=?",
                new String[] { String.valueOf(DialogHelper.getDefaultPageSizeId(this)) }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                findPreference(KEY_PDF_SIZE).setSummary(c.getString(0));
            }
            c.close();
        }
    }
}
