package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The collaborators of shared documents. The URI uses the authority as it stands when this class
 * first loads.
 */
public final class CollaboratorsColumns implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://" + ProviderAuthority.authority + "/collaborators");
}
