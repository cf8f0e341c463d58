/*
 * Resource ID constants for drawables in this package.
 */
package com.pelrofen.snslogin;

public final class R$drawable {
    public static final int ic_launcher = 2130837829;
    public static final int close = 2130837671;

}
