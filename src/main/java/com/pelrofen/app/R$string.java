/*
 * Integer string resource identifiers; none of the classes shown here references them.
 */
package com.pelrofen.app;

public final class R$string {
    public static final int app_name=0x7f080001;
    public static final int action_settings=0x7f080041;

    public static final int hello_world=0x7f080042;
}
