/*
 * Content URI of the pdfsize table; it copies ProviderAuthority.authority once, when the class
 * loads.
 */
package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PdfSizeColumns implements BaseColumns {

    public static final Uri contentUri = Uri
            .parse("content://" + ProviderAuthority.authority + "/pdfsize");
}
