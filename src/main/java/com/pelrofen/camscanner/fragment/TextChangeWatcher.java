/*
 * Sets the helper's textChanged field after every edit of the watched text. The before and
 * on-change callbacks do nothing, so the flag is set only once the edit is applied.
 */
package com.pelrofen.camscanner.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher
    implements TextWatcher
{
    final ImagePackVisibilityHelper fragment;

    TextChangeWatcher(ImagePackVisibilityHelper helper)
    {
        fragment = helper;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        fragment.textChanged = true;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
