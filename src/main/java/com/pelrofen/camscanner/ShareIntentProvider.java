package com.pelrofen.camscanner;

import android.content.Intent;
import android.net.Uri;

public interface ShareIntentProvider {
    public boolean canShare();

    public Intent buildShareIntent(Uri uri);
}
