/*
 * View ids; ApiDemoActivity finds its buy button through buy.
 */
package com.pelrofen.inappbilling;

public final class R$id {
    public static final int buy = 0x7f0902b4;
    public static final int description = 0x7f09018e;
    public static final int message = 0x7f09004e;
    public static final int payload_text = 0x7f09018f;
}
