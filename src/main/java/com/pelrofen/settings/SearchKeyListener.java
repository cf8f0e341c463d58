/*
 * Dialog key listener that consumes only search-key events by returning true for them; all other
 * keys fall through to default handling.
 */
package com.pelrofen.settings;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    SearchKeyListener() {
    } 

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }


}
