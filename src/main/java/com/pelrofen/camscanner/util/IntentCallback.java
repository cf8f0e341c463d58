package com.pelrofen.camscanner.util;

import android.content.Intent;

/**
 * This interface is used to represent a callback for intent.
 * 
 */
public interface IntentCallback
{
    /**
     * Invoked with an intent result.
     * 
     * @param intent the intent contains result
     */
    void onResult(Intent intent);

    /**
     * Invoked on cancel.
     */
    void onCancel();
}
