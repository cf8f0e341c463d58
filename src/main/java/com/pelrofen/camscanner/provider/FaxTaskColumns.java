/*
 * Content URI of the faxtask table, built from ProviderAuthority.authority once, when the class
 * initializes.
 */
package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FaxTaskColumns implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://" + ProviderAuthority.authority + "/faxtask");
}
