/*
 * Resource ID constants for strings, including the loading message and the SSL prompt's title,
 * text and buttons.
 */
package com.pelrofen.snslogin;

public final class R$string {
    public static final int a_global_msg_loading = 2131230800;
    public static final int a_msg_ssl_err = 2131230823;
    public static final int ok = 2131230821;
    public static final int cancel = 2131230822;
    public static final int verify_failure = 2131230795;
    public static final int a_global_msg_load_failed = 2131230883;

}
