package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs of the graphics (ink) table. A number appended to imageUri is an image id and picks that
 * page's graphics. They use the authority as it stands when this class first loads.
 */
public final class GraphicsProvider implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://" + ProviderAuthority.authority + "/graphics");

    public static final Uri imageUri = Uri.parse("content://" + ProviderAuthority.authority + "/graphics/image");
}
