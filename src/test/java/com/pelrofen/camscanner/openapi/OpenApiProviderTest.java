/*
 * Queries the open API provider's version URI through the application's ContentResolver under
 * Robolectric, as another app would, and expects three things: a one-row cursor reading 1.0, an
 * item MIME type for that URI, and nothing for a path the provider does not serve.
 */
package com.pelrofen.camscanner.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenApiProviderTest {

	/** Another app asks the manifest's open API provider for its version. */
	@Test
	public void versionQueryAnswersOnePointZeroAndOtherPathsNothing() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri version = Uri.parse("content://com.pelrofen.provider.CSOpenApi/version");
		Cursor cursor = resolver.query(version, null, null, null, null);
		cursor.moveToFirst();
		assertEquals(1.0f, cursor.getFloat(cursor.getColumnIndex("version")), 0f);
		cursor.close();
		assertEquals("vnd.android.cursor.item/vnd.pelrofen.openapiversion", resolver.getType(version));
		// An unserved path yields a null cursor here rather than an exception.
		assertNull(resolver.query(Uri.parse("content://com.pelrofen.provider.CSOpenApi/docs"), null, null, null, null));
	}
}
