/*
 * Integer colour resource ids; PopupListMenu passes bg_menu_black_style and
 * divider_menu_blak_style to getColor for the black style.
 */
package com.pelrofen.menu;

public final class R$color {
    public static final int page_list_divider=0x7f070054;
    public static final int bg_menu_item_selected=0x7f07004f;
    public static final int page_list_item_note_background=0x7f070053;
    public static final int bg_menu_item_normal=0x7f070050;
    public static final int bg_menu_black_style=0x7f070051;
    public static final int divider_menu_blak_style=0x7f070052;
}
