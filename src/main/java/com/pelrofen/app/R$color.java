/*
 * Integer color resource identifiers, grouped by prefix. The cad_ names are single colors. The pd_
 * names come in start, center and end triples for bg, progress and sec_progress.
 */
package com.pelrofen.app;

public final class R$color {
    public static final int cad_black=0x7f070012;
    public static final int cad_blue=0x7f07000f;
    public static final int cad_gray=0x7f070013;
    public static final int cad_light=0x7f070011;
    public static final int cad_orange=0x7f070010;
    public static final int cad_transparent=0x7f070014;
    public static final int pd_bg_center=0x7f070016;
    public static final int pd_bg_end=0x7f070017;
    public static final int pd_bg_start=0x7f070015;
    public static final int pd_progress_center=0x7f070019;
    public static final int pd_progress_end=0x7f07001a;
    public static final int pd_progress_start=0x7f070018;
    public static final int pd_sec_progress_center=0x7f07001c;
    public static final int pd_sec_progress_end=0x7f07001d;
    public static final int pd_sec_progress_start=0x7f07001b;
}
