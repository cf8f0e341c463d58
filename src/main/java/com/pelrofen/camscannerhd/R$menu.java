/*
 * Maps named menu resources to IDs that MenuInflater.inflate expands into Menu items.
 */
package com.pelrofen.camscannerhd;

public final class R$menu {
    public static final int main_menu = 0x7f0f0000;
    public static final int option_menu_one_item = 0x7f0f0001;
}
