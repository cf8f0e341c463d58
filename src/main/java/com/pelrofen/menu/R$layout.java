/*
 * Layout ids for the popup's list container and a single row.
 */
package com.pelrofen.menu;

public final class R$layout {
    public static final int activity_main=0x7f03002b;
    public static final int popup_list_menu_listview=0x7f0300a5;
    public static final int popup_list_menu_item=0x7f0300a4;
}
