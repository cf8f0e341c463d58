/*
 * Receives a chosen share target's list index and the intent retargeted to it.
 */
package com.pelrofen.settings;

import android.content.Intent;

public interface ShareResultCallback {
    void onResult(int resultCode, Intent intent);
}
