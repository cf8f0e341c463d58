package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Both URIs use ProviderAuthority.authority as it stands when this class first loads; later
 * changes are not seen.
 */
public final class PageMarkColumns implements BaseColumns
{
    /**
     * The content:// style URL for this table
     */
    public static final Uri contentUri = Uri.parse("content://" + ProviderAuthority.authority + "/page_mark");

    /**
     * The content:// style URL for this table and image _id
     */
    public static final Uri pageUri = Uri.parse("content://" + ProviderAuthority.authority + "/page_mark/page/#");
}
