package com.pelrofen.view;

/**
 * Reports a shutter press state change when the view's queue runs it.
 */
class ShutterEnableTask implements Runnable {
    final ShutterButton button;
    final boolean pressed;

    ShutterEnableTask(ShutterButton button, boolean pressed) {
        this.button = button;
        this.pressed = pressed;
    }

    @Override
    public void run() {
        button.notifyFocusChanged(pressed);
    }
}
