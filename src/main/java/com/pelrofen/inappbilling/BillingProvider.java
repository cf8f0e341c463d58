/*
 * Content provider that exposes the last stored purchase signature and signed data from the
 * default shared preferences. query returns them as a single row, delete removes both keys, and
 * the other operations do nothing.
 */
package com.pelrofen.inappbilling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

public class BillingProvider extends ContentProvider {

    public BillingProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    	boolean bRet = false;
    	// Removal happens only when both keys are present, so a lone leftover key is kept and the
    	// reported count is 0.
    	if(preferences.contains("inapp_signature") && preferences.contains("inapp_signed_data")) {
    		preferences.edit().remove("inapp_signature").remove("inapp_signed_data").commit();
    		bRet = true;
    	}
        // Reports 1 for the pair as a whole, not 2 for the two keys removed.
        return bRet?1:0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    	// Missing keys read as empty strings, so the cursor has exactly one row even when nothing
    	// is stored.
    	String signature = preferences.getString("inapp_signature", "");
    	String datasign = preferences.getString("inapp_signed_data", "");
    	MatrixCursor cursor = new MatrixCursor(new String[] {"signature", "signdata"}, 1);
    	cursor.addRow(new String[] {signature, datasign});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
