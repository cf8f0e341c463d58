/*
 * Receives soft keyboard state codes and records in the helper whether the keyboard is shown. It
 * then posts a KeyboardStateRunnable on the page fragment's handler to adjust the layout.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.settings.Logger;
import com.pelrofen.view.IntCallback;

class KeyboardStateListener implements IntCallback
{
    final ImagePackVisibilityHelper fragment;

    KeyboardStateListener(ImagePackVisibilityHelper helper)
    {
        fragment = helper;
    }

    @Override
    public void onValue(int state)
    {
        // -3 reports a shown keyboard
        fragment.keyboardShown = state == -3;
        Logger.info("ImagePageViewFragment", (new StringBuilder()).append("onKeyBoardStateChange: ").append(state).toString());
        // The raw state is passed on unchanged, so the runnable can test for other codes such as
        // -2.
        fragment.pageFragment.handler.post(new KeyboardStateRunnable(this, state));
    }
}
