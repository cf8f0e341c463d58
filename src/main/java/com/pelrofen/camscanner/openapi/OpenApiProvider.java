/*
 * Content provider that answers a single URI, <CSOpenApi authority>/version, with a one-row cursor
 * holding the API version 1.0. Every other URI and every write yields null or 0. The static
 * UriMatcher maps that path to the code VERSION, and both getType and query branch on it.
 */
package com.pelrofen.camscanner.openapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class OpenApiProvider extends ContentProvider {

    private static final int VERSION = 1;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static{
        uriMatcher.addURI("com.pelrofen.provider.CSOpenApi", "version", VERSION);
    }

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
        return 0;
	}

	@Override
	public String getType(Uri uri) {
        String type = null;
        // An unmatched URI gives UriMatcher.NO_MATCH, so type stays null and null is returned.
        switch (uriMatcher.match(uri)) {
            case VERSION:
                type = "vnd.android.cursor.item/vnd.pelrofen.openapiversion";
                break;
        }
        return type;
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
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        // For any URI other than /version the cursor stays null, so callers must check for null
        // before reading.
        if (uriMatcher.match(uri) == VERSION) {
            cursor = new MatrixCursor(new String[] { "version" });
            // The single cell holds a Float, so a caller reading column "version" with getFloat
            // gets 1.0.
            Float[] args = new Float[1];
            args[0] = 1.0f;
            cursor.addRow(args);
        }
        return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
