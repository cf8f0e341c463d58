/*
 * Contract for building an Intent from a URI and for reporting whether the implementer is ready.
 */
package com.pelrofen.camscanner;

import android.content.Intent;
import android.net.Uri;

public interface ImageIntentProvider {
	public abstract Intent createIntent(Uri uri);

	public abstract boolean isReady();
}
