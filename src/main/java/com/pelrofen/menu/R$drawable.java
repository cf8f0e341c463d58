/*
 * Integer drawable resource ids; PopupListMenu loads the holo panel and divider per theme, and the
 * adapter uses popmenu_selector_bg for black-style rows.
 */
package com.pelrofen.menu;

public final class R$drawable {
    public static final int list_divider_holo_dark=0x7f02017e;
    public static final int ic_launcher=0x7f020145;
    public static final int menu_dropdown_panel_holo_light=0x7f020188;
    public static final int menu_dropdown_panel_holo_dark=0x7f020187;
    public static final int popmenu_selector_bg=0x7f0201a5;
    public static final int popmenu_frame=0x7f0201a4;
    public static final int list_divider_holo_light=0x7f02017f;
}
