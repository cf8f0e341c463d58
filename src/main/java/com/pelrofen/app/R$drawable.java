/*
 * Integer drawable resource identifiers for button, check box and radio button states, a launcher
 * icon, a list selector and a horizontal progress drawable. None of them is referenced by the
 * other classes here.
 */
package com.pelrofen.app;

public final class R$drawable {
    public static final int btn_alert_dialog=0x7f02006d;
    public static final int btn_check_alert_dialog=0x7f02006e;
    public static final int btn_check_off=0x7f02006f;
    public static final int btn_check_on=0x7f020070;
    public static final int btn_gray=0x7f020072;
    public static final int btn_radio_alert_dialog=0x7f02008e;
    public static final int btn_radio_off=0x7f020095;
    public static final int btn_radio_on=0x7f020096;
    public static final int ic_launcher=0x7f020145;
    public static final int list_selector_gray=0x7f020183;
    public static final int progress_horizonntal=0x7f0201af;
}
