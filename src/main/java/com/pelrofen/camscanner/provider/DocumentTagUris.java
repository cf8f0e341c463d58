package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The mtags table, which links documents (document_id) to tags (tag_id). The URI uses the
 * authority as it stands when this class first loads.
 */
public final class DocumentTagUris implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://" + ProviderAuthority.authority + "/mtags");
}
