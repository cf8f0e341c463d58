/*
 * Two URIs for the tags table: the plain table URI and a /tags/sync sub-path for tag syncing. Both
 * copy ProviderAuthority.authority when the class loads, so a later setAuthority does not change
 * them.
 */
package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TagsColumns implements BaseColumns
{
    /**tag table content uri**/
    public static final Uri contentUri = Uri.parse("content://" + ProviderAuthority.authority + "/tags");
    
    /**
     * used for tag sync.
     */
    public static final Uri syncUri = Uri.parse("content://" + ProviderAuthority.authority + "/tags/sync");
}
