package com.pelrofen.camscanner.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs of the images (pages) table. An _id appended picks one page, except on docPagesUri, where
 * the appended number is a document id and picks that document's pages. They use the authority
 * as it stands when this class first loads.
 */
public final class ImageProvider implements BaseColumns {
    private static final String BASE = "content://" + ProviderAuthority.authority + "/images";

    public static final Uri contentUri = Uri.parse(BASE);
    public static final Uri pageUri = Uri.parse(BASE + "/page");
    public static final Uri docPagesUri = Uri.parse(BASE + "/doc");
    public static final Uri imageUri = Uri.parse(BASE + "/image");
    /** Pages queried for their document ids. */
    public static final Uri docUri = Uri.parse(BASE + "/docs");
    public static final Uri ocrUri = Uri.parse(BASE + "/ocr");
    public static final Uri pageMarkUri = Uri.parse(BASE + "/page_mark");
    public static final Uri extraDataUri = Uri.parse(BASE + "/extra_data");
    public static final Uri allUri = Uri.parse(BASE + "/all");

    /** The pages of one document. */
    public static Uri getPagesUri(long docId) {
        return ContentUris.withAppendedId(docPagesUri, docId);
    }
}
