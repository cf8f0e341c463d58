package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Both URIs use ProviderAuthority.authority as it stands when this class first loads; later
 * setAuthority calls do not change them.
 */
public final class NotePathColumns implements BaseColumns
{
    /**
     * The content:// style URL for this table
     */
    public static final Uri contentUri = Uri.parse("content://" + ProviderAuthority.authority + "/notepath");

    /**
     * The content:// style URL for this table and image _id
     */
    public static final Uri graphicsUri = Uri.parse("content://" + ProviderAuthority.authority + "/notepath/graphichs/#");
}
