/*
 * Layout ids; ApiDemoActivity uses purchase as its content view.
 */
package com.pelrofen.inappbilling;

public final class R$layout {
    public static final int billing_not_supported = 0x7f030036;
    public static final int edit_payload = 0x7f03005a;
    public static final int purchase = 0x7f0300ac;
}
