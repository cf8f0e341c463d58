/*
 * Resource id constant for the launcher icon drawable.
 */
package com.pelrofen.inappbilling;

public final class R$drawable {
    public static final int ic_launcher = 0x7f020145;
}
