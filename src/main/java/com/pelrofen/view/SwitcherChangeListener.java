package com.pelrofen.view;

/**
 * Asked before a Switcher changes state; false keeps the old state.
 */
public interface SwitcherChangeListener {
    boolean onSwitchToggle(Switcher switcher, boolean checked);
}
