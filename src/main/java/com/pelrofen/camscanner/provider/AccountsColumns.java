package com.pelrofen.camscanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the accounts table.
 */
public final class AccountsColumns implements BaseColumns {
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = 
            Uri.parse("content://" + ProviderAuthority.authority + "/accounts");
}
