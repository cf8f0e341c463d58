/*
 * Integer ids for this package's theme style resources.
 */
package com.pelrofen.menu;

public final class R$style {
    public static final int AppBaseTheme=0x7f0d009a;
    public static final int AppTheme=0x7f0d007c;
}
