package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the sync restore table.
 */
public final class SyncRestoreColumns implements BaseColumns {
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = 
            Uri.parse("content://" + ProviderAuthority.authority + "/sync_restore");
}
