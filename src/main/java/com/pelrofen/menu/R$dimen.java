/*
 * Integer dimension resource ids; PopupListMenu reads the item height, text padding and minimum
 * width in pixels to size the popup.
 */
package com.pelrofen.menu;

public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f0c0023;
    public static final int activity_vertical_margin=0x7f0c0024;
    public static final int popup_menu_item_height=0x7f0c0025;
    public static final int popup_menu_item_text_padding=0x7f0c0026;
    public static final int popup_menu_offset=0x7f0c0027;
    public static final int popup_menu_item_text_size=0x7f0c0029;
    public static final int popup_menu_min_width=0x7f0c0028;
}
