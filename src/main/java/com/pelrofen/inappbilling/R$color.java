/*
 * Resource id constants for colors, used to refer to them from code.
 */
package com.pelrofen.inappbilling;

public final class R$color {
    public static final int error_message = 0x7f070001;
    public static final int screen_background = 0x7f070000;
}
