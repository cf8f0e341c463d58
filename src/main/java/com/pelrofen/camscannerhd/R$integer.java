/*
 * Maps named integer resources to IDs that Resources.getInteger resolves into the stored int
 * values.
 */
package com.pelrofen.camscannerhd;

public final class R$integer {
    public static final int abc_max_action_buttons = 0x7f0a0001;
    public static final int drawer_menu_delay_time = 0x7f0a0003;
    public static final int ga_dispatchPeriod = 0x7f0a0002;
    public static final int google_play_services_version = 0x7f0a0000;
}
