package com.pelrofen.view;

/**
 * Hears a ShutterButton: pressed (true) and released (false), and clicked.
 */
public interface ShutterButtonListener {
    void onShutterFocusChanged(ShutterButton button, boolean pressed);

    void onShutterClick(ShutterButton button);
}
