/*
 * Asks SoftKeyboardUtils to show the keyboard for the helper's edit text once it is ready, using
 * the page fragment's activity.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.settings.SoftKeyboardUtils;

class ShowKeyboardRunnable
    implements Runnable
{
    final ImagePackVisibilityHelper fragment;

    ShowKeyboardRunnable(ImagePackVisibilityHelper helper)
    {
        fragment = helper;
    }

    @Override
    public void run()
    {
        SoftKeyboardUtils.showKeyboardWhenReady(fragment.pageFragment.activity, fragment.editText);
    }
}
