/*
 * Resource ID constants for layouts; dialog_content is the auth dialog's view.
 */
package com.pelrofen.snslogin;

public final class R$layout {
    public static final int main = 2130903175;
    public static final int dialog_content = 2130903117;

}
