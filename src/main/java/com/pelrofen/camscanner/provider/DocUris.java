package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs of the documents table. Each one reaches every row, or one row with an _id appended; the
 * provider treats them alike. They use the authority as it stands when this class first loads.
 */
public final class DocUris implements BaseColumns {
    private static final String BASE = "content://" + ProviderAuthority.authority + "/documents";

    public static final Uri contentUri = Uri.parse(BASE);
    public static final Uri docUri = Uri.parse(BASE + "/doc");
    public static final Uri docsUri = Uri.parse(BASE + "/docs");
    /** used by document sync. */
    public static final Uri syncUri = Uri.parse(BASE + "/sync");
    public static final Uri QUERY_URI = Uri.parse(BASE + "/query");
    public static final Uri syncDocIdUri = Uri.parse(BASE + "/sync_doc_id");
    public static final Uri coTokenUri = Uri.parse(BASE + "/co_token");
    public static final Uri extraDataUri = Uri.parse(BASE + "/extra_data");
    public static final Uri allUri = Uri.parse(BASE + "/all");
}
