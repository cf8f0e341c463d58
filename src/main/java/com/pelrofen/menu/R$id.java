/*
 * View ids: title finds each row's text view, and popup_menu_listview finds the list inside the
 * popup layout.
 */
package com.pelrofen.menu;

public final class R$id {
    public static final int left_bottom=0x7f0900c4;
    public static final int right_bottom=0x7f0900c3;
    public static final int left_top=0x7f0900c6;
    public static final int right_top=0x7f0900c5;
    public static final int popup_menu_listview=0x7f09029a;
    public static final int title=0x7f090038;
}
