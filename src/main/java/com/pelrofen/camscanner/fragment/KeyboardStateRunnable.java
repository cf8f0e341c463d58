/*
 * Runs a layout update for a keyboard state change; for state -2 it also resets the layout and
 * clears focus from the edit text.
 */
package com.pelrofen.camscanner.fragment;

class KeyboardStateRunnable
    implements Runnable
{
    final KeyboardStateListener listener;
    private final int keyboardState;

    KeyboardStateRunnable(KeyboardStateListener stateListener, int state)
    {
        listener = stateListener;
        keyboardState = state;
    }

    @Override
    public void run()
    {
        listener.fragment.updateLayout();
        // The layout update above runs for every state, before this check.
        if (keyboardState == -2)
        {
            listener.fragment.resetLayout();
            listener.fragment.editText.clearFocus();
        }
    }
}
