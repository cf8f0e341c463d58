/*
 * Integer resource identifiers for three dimensions: list height, list left padding and text size.
 */
package com.pelrofen.app;

public final class R$dimen {
    public static final int d_default_list_height=0x7f0c0012;
    public static final int d_default_list_padding_left=0x7f0c0013;
    public static final int d_default_text_size=0x7f0c0011;
}
