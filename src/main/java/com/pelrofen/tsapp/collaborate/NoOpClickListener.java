/*
 * Dialog click handler whose onClick ignores both arguments and does nothing.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener() {}
    
    public void onClick(DialogInterface dialog, int which) {}
}
